/*
 * Base for the HTTP executors: callers fill in the context, URL, tag, request body object,
 * response type and completion listener through chained setters, then call execute. execute asks
 * the subclass to build a Volley request from those fields and hands it to VolleyManager. The
 * fields are read only when the request is built, so every setter must run before execute.
 */
package com.telmenex.base.http.executor;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.VolleyManager;
import com.telmenex.base.http.OnRequestCompletedListener;

import java.lang.reflect.Type;

public abstract class RequestExecutor{

    protected Context context;
    protected String url;
    protected String tag;
    protected Object request;
    protected Type responseType;
    protected OnRequestCompletedListener listener;

    public RequestExecutor() {}

    public Context getContext() {
        return context;
    }

    public RequestExecutor setContext(Context context) {
        this.context = context;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public RequestExecutor setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getTag() {
        return tag;
    }

    public RequestExecutor setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public Object getRequest() {
        return request;
    }

    public RequestExecutor setRequest(Object request) {
        this.request = request;
        return this;
    }

    public Type getResponseType() {
        return responseType;
    }

    public RequestExecutor setResponseType(Type responseType) {
        this.responseType = responseType;
        return this;
    }

    public OnRequestCompletedListener getListener() {
        return listener;
    }

    public RequestExecutor setListener(OnRequestCompletedListener listener) {
        this.listener = listener;
        return this;
    }

    public void execute() {
        // A subclass may return null here; with a listener set, that completes at once with null
        // instead of sending anything.
        Request volleyRequest = getVolleyRequest();

        if (volleyRequest == null && getListener() != null) {
            getListener().completed(null);
        } else {
            VolleyManager.getInstance(getContext()).executeRequest(volleyRequest);
        }
    }

    /**
     * Subclasses build the request from the fields above and tag it with getTag().
     */
    public abstract Request getVolleyRequest();

}
