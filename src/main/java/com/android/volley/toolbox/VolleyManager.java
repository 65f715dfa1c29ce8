/*
 * Keeps one shared Volley request queue, built on the application context, and lazily one
 * ImageLoader over it backed by a bitmap LRU cache sized from the heap. The static factories build
 * GET and POST requests that send the caller's headers and carry a tag, and that tag is what
 * cancelRequest later matches. GsonRequest reads the body in the charset the response names and
 * maps it onto a class with Gson. DefaultErrorListener is the shared failure path: it logs the
 * error and shows a toast.
 */
package com.android.volley.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telmenex.constant.ToastUtil;
import com.telmenex.logex.Log;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's own helper in Volley's package: one request queue and one image loader for the whole
 * app, plus factories for requests that carry extra headers and a tag.
 */
public class VolleyManager {

    /**
     * Logging tag used by DefaultErrorListener.
     */
    private static final String TAG = VolleyManager.class.getName();

    /**
     * The shared instance; it is read and replaced only inside the synchronized getInstance, so
     * the class lock guards it.
     */
    private static VolleyManager instance;

    private final Context context;
    /**
     * Created and started once per instance. It is stopped only when getInstance swaps in a new
     * instance.
     */
    private final RequestQueue requestQueue;
    /**
     * Stays null until the first getImageLoader call, so apps that load no images never build the
     * bitmap cache.
     */
    private ImageLoader imageLoader;

    private VolleyManager(Context context) {
        this.context = context;
        requestQueue = Volley.newRequestQueue(context);
    }

    public static synchronized VolleyManager getInstance(Context context) {
        // The application context is kept rather than the caller's, so the singleton holds no
        // activity. If a different application context arrives, the old queue is stopped so its
        // dispatchers end, and a new instance with a new queue and no image loader takes its
        // place.
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            if (instance != null) {
                instance.requestQueue.stop();
            }
            instance = new VolleyManager(appContext);
        }
        return instance;
    }

    /**
     * Adding the request starts processing at once; its tag is what cancelRequest uses later.
     */
    public void executeRequest(Request request) {
        requestQueue.add(request);
    }

    /**
     * Shortcut for callers that hold only a context; it goes through getInstance, so it may
     * replace the instance as described there.
     */
    public static void executeRequest(Context context, Request request) {
        getInstance(context).executeRequest(request);
    }

    /**
     * Cancels every queued request with this tag. A null tag cancels nothing (Volley would throw).
     */
    public void cancelRequest(Object tag) {
        if (tag == null) {
            return;
        }
        requestQueue.cancelAll(tag);
    }

    /**
     * Synchronized so two threads asking at once cannot each build their own loader and cache.
     */
    public synchronized ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(requestQueue, new BitmapLruCache());
        }
        return imageLoader;
    }

    /**
     * Memory cache for the image loader, sized to an eighth of the app's heap.
     */
    private static class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

        BitmapLruCache() {
            // The budget is in kilobytes: maxMemory bytes / 1024 gives KB, then / 8. For example,
            // a 64 MB heap gives 65536 KB / 8 = 8192 KB of bitmaps.
            super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
        }

        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // Each entry's size uses the same kilobyte unit as the budget. A 100 x 100 ARGB_8888
            // bitmap is 40000 bytes, which counts as 39 KB after integer division.
            return bitmap.getByteCount() / 1024;
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }

    /**
     * Headers given to a request; null stands for none.
     */
    private static Map<String, String> headersOrEmpty(Map<String, String> headers) {
        // A non-null map is returned as it is, not copied.
        return headers == null ? new HashMap<String, String>() : headers;
    }

    /**
     * Requests whose answer is a JSON object.
     */
    public static class RequestFactory {

        /**
         * Passes null headers, which getHeaders turns into an empty map each time Volley asks.
         */
        public static Request<JSONObject> createGetRequest(String url, Response.Listener<JSONObject> listener,
                                                           Response.ErrorListener errorListener, String tag) {
            return createGetRequest(url, listener, errorListener, null, tag);
        }

        public static Request<JSONObject> createGetRequest(String url, Response.Listener<JSONObject> listener,
                                                           Response.ErrorListener errorListener,
                                                           final Map<String, String> headers, String tag) {
            // The cast picks the constructor that takes a JSONObject body. A null body means the
            // GET sends no body.
            Request<JSONObject> request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, listener, errorListener) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The headers are read each time Volley asks, so they stay the caller's map as
                    // it is at send time.
                    return headersOrEmpty(headers);
                }
            };
            // A null tag leaves the request out of reach of cancelRequest, since that method
            // returns early on null.
            request.setTag(tag);
            return request;
        }

        public static Request<JSONObject> createPostJsonRequest(String url, JSONObject body, Response.Listener<JSONObject> listener,
                                                                Response.ErrorListener errorListener,
                                                                final Map<String, String> headers, String tag) {
            // JsonObjectRequest turns the body into JSON text and sends it with its own JSON
            // content type.
            Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, body, listener, errorListener) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return headersOrEmpty(headers);
                }
            };
            request.setTag(tag);
            return request;
        }
    }

    /**
     * Requests whose JSON answer is turned into an object of the given class by Gson.
     */
    public static class GsonRequestFactory {

        public static <T> Request<T> createGetRequest(String url, Response.Listener<T> listener, Class<T> clazz,
                                                      Response.ErrorListener errorListener,
                                                      Map<String, String> headers, String tag) {
            // Headers may be null here; GsonRequest.getHeaders maps that to an empty map.
            Request<T> request = new GsonRequest<T>(Request.Method.GET, url, clazz, headers, listener, errorListener);
            request.setTag(tag);
            return request;
        }
    }

    private static class GsonRequest<T> extends Request<T> {

        /**
         * Each request gets its own Gson, so no parser state is shared between requests.
         */
        private final Gson gson = new Gson();
        private final Class<T> clazz;
        private final Map<String, String> headers;
        private final Response.Listener<T> listener;

        GsonRequest(int method, String url, Class<T> clazz, Map<String, String> headers,
                    Response.Listener<T> listener, Response.ErrorListener errorListener) {
            super(method, url, errorListener);
            this.clazz = clazz;
            this.headers = headers;
            this.listener = listener;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            return headersOrEmpty(headers);
        }

        @Override
        protected Response<T> parseNetworkResponse(NetworkResponse response) {
            try {
                // The charset comes from the Content-Type header and falls back to UTF-8 when none
                // is named.
                String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                T result = gson.fromJson(json, clazz);
                // Gson yields null for an empty body such as "". That case is reported as a
                // ParseError rather than delivered as a null success.
                if (result == null) {
                    return Response.error(new ParseError(response));
                }
                // The cache entry is derived from the response headers, so the queue can cache the
                // answer.
                return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                return Response.error(new ParseError(e));
            } catch (JsonSyntaxException e) {
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(T response) {
            // Volley calls this through its response delivery, on the main thread by default.
            listener.onResponse(response);
        }
    }

    /**
     * Logs the failure and tells the user the network request failed. Callers override
     * onErrorResponse, call super, and then do their own handling.
     */
    public static class DefaultErrorListener implements Response.ErrorListener {

        private final Context context;

        public DefaultErrorListener(Context context) {
            this.context = context;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // String.valueOf keeps a null error from throwing; the throwable is passed along so
            // its stack trace is logged.
            Log.e(TAG, String.valueOf(error), error);
            // The same fixed message is shown for every failure; ToastUtil skips the toast when
            // the context is null.
            ToastUtil.showShortToast(context, "网络请求失败");
        }
    }
}
