/*
 * Wraps the installer ticket HTTP API: each static method builds a URL and, for writes, a JSON
 * body, sends it through VolleyManager or one of the ticket executors, and reports the outcome
 * through a small callback interface declared in this class. Several methods write the current
 * ticket token from Preference into the shared static cookieHeaders map just before they build
 * their request, while others take a header map from TicketUtil.getTicketTokenMap instead. Photo
 * upload runs on a background thread: uploadPhotos orders and walks the photo map and calls
 * uploadPhoto for each pending photo. uploadPhoto encodes a thumbnail and enqueues the request on
 * the UI thread, and the results are counted to post progress events and one final result. Most
 * callbacks carry an int code where 0 means success and other values come with a message.
 */
package com.telmenex.engineertools.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyManager;
import com.google.gson.Gson;
import com.telmenex.base.Preference;
import com.telmenex.base.TicketUtil;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.base.http.executor.GetWithTicketExecutor;
import com.telmenex.base.http.executor.PostWithTicketExecutor;
import com.telmenex.constant.BitmapUtil;
import com.telmenex.constant.SharePreferenceUtil;
import com.telmenex.engineertools.v2.model.Contract;
import com.telmenex.engineertools.v2.model.CreateInstallRequest;
import com.telmenex.engineertools.v2.model.InstallTicket;
import com.telmenex.engineertools.v2.model.Photo;
import com.telmenex.engineertools.v2.model.ReEditList;
import com.telmenex.engineertools.v2.model.RepairTicket;
import com.telmenex.engineertools.v2.model.SimResponse;
import com.telmenex.engineertools.v2.model.TerminalResponse;
import com.telmenex.engineertools.v2.model.TicketDetail;
import com.telmenex.engineertools.v2.model.TicketType;
import com.telmenex.engineertools.v2.model.Tickets;
import com.telmenex.engineertools.v2.model.TicketsPhotos;
import com.telmenex.engineertools.v2.model.UpdateRemoveTicketRequest;
import com.telmenex.engineertools.v2.model.response.ResponseBase;
import com.telmenex.klicenservice.Response.CommonHttpResponse;
import com.telmenex.logex.Log;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketService {
    /**
     * Used both as the log tag and as the Volley request tag by the methods that take no tag
     * parameter.
     */
    public static final String TAG = TicketService.class.getName();
    /**
     * Holds a single "cookie" entry that loadTickets, loadTicketDetail, uploadPhoto,
     * uploadRepairTicket, authTicket and uploadReEditTicket each overwrite with the latest token
     * before handing the same map to their request, so the value sent is whatever token was read
     * at the most recent such call.
     */
    private static HashMap<String, String> cookieHeaders = new HashMap<>(1);

    /**
     * Fetches the ticket list as a Gson-mapped Tickets object; the listener gets the parsed object
     * on success and null on any Volley error, so it has to handle null as the failure case.
     */
    public static void loadTickets(final Context context, TicketType ticketType, String tag, final OnLoadTicketsResultListener listener) {
        // Refreshed on every call so the cookie carries the token stored at the moment of the
        // request rather than one cached from an earlier call.
        cookieHeaders.put("cookie", "ticket=" + Preference.getInstance(context).getTickettoken());
        // For INSTALL, REPAIR or REMOVE a "?type=" query with that constant's toString is
        // appended; any other value, including null, leaves the bare URL and so asks for the
        // unfiltered list.
        String url = "https://app.service.example/api/installer/ticket/";
        if (ticketType == TicketType.INSTALL) {
            url += "?type=" + TicketType.INSTALL.toString();
        } else if (ticketType == TicketType.REPAIR) {
            url += "?type=" + TicketType.REPAIR.toString();
        } else if (ticketType == TicketType.REMOVE) {
            url += "?type=" + TicketType.REMOVE.toString();
        }
        Log.i(TAG, "load ticket list:" + url);
        Request<Tickets> request = VolleyManager.GsonRequestFactory.createGetRequest(url, new Response.Listener<Tickets>() {
            @Override
            public void onResponse(Tickets response) {
                Log.d(TAG, response.toString());
                Log.i(TAG, "receive ticket list info.");
                listener.onResult(response);
            }
        }, Tickets.class, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No error detail reaches the caller; null is the only failure signal.
                listener.onResult(null);
            }
        }, cookieHeaders, tag);
        // Caching is off so each call hits the server and a reopened list never shows stale
        // tickets.
        request.setShouldCache(false);
        VolleyManager.executeRequest(context, request);
    }

    //获取用户昵称
    public static void getUserNickName(Context context, final OnUserNickNameGetCompleted onUserNickNameGetCompleted) {
        String url = "https://app.service.example/api/userinfo/";

        VolleyManager.getInstance(context).executeRequest(VolleyManager.RequestFactory.createGetRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            int errno = response.getInt("code");
                            if (errno == 0) {
                                JSONObject data = response.getJSONObject("data");
                                String nick_name = data.optString("nick_name", "");
                                onUserNickNameGetCompleted.completed(0, null, nick_name);
                            } else {
                                onUserNickNameGetCompleted.completed(-1, "获取用户昵称失败", null);
                            }
                        } catch (Exception e) {
                            onUserNickNameGetCompleted.completed(-1, "获取用户昵称失败", null);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onUserNickNameGetCompleted.completed(-1, "获取用户昵称失败", null);
            }
        }, TicketUtil.getTicketTokenMap(context), TAG));
    }

    /**
     * Builds a Contract list from the "data" array, reading "id" and "name" from each element; one
     * element lacking either key throws, and the catch reports -1 with no partial list.
     */
    public static void getAllContracts(Context context, final OnGetContractsCompleted onGetContractsCompleted) {
        String url = "https://app.service.example/api/installer/contract/k3k6/";
        VolleyManager.getInstance(context).executeRequest(VolleyManager.RequestFactory.createGetRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            int errcode = response.getInt("code");
                            if (errcode == 0) {
                                JSONArray jsonArrayContracts = response.getJSONArray("data");
                                ArrayList<Contract> allContracts = new ArrayList<>();
                                // An empty "data" array is still a success and yields code 0 with
                                // an empty list.
                                for (int i = 0; i < jsonArrayContracts.length(); i++) {
                                    JSONObject jsonObjectContract = jsonArrayContracts.getJSONObject(i);
                                    Contract contract = new Contract();
                                    contract.setId(jsonObjectContract.getInt("id"));
                                    contract.setName(jsonObjectContract.getString("name"));
                                    allContracts.add(contract);
                                }
                                onGetContractsCompleted.completed(0, null, allContracts);
                            } else {
                                onGetContractsCompleted.completed(-1, "请求合同数据失败", null);
                            }
                        } catch (Exception e) {
                            onGetContractsCompleted.completed(-1, "请求合同数据失败", null);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onGetContractsCompleted.completed(-1, "请求合同数据失败", null);
            }
        }, TAG));
    }

    /**
     * Same shape as getAllContracts but for terminals, each needing "id", "model" and
     * "terminal_name"; a nonzero server code is passed through as-is instead of being mapped to
     * -1, while parse and network failures report -1.
     */
    public static void getAllTerminals(Context context, final TicketService.OnGetTerminalsCompleted onGetTerminalsCompleted) {
        String url = "https://app.service.example/api/getTerminalByInstaller/";
        VolleyManager.getInstance(context).executeRequest(VolleyManager.RequestFactory.createGetRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            int code = response.getInt("code");
                            if (code == 0) {
                                JSONArray jsonArrayTerminals = response.getJSONArray("data");
                                ArrayList<TerminalResponse> terminals = new ArrayList<>();
                                for (int i = 0; i < jsonArrayTerminals.length(); i++) {
                                    JSONObject jsonObjectTerminal = jsonArrayTerminals.getJSONObject(i);
                                    TerminalResponse terminal = new TerminalResponse();
                                    terminal.setId(jsonObjectTerminal.getInt("id"));
                                    terminal.setModel(jsonObjectTerminal.getString("model"));
                                    terminal.setTerminal_name(jsonObjectTerminal.getString("terminal_name"));
                                    terminals.add(terminal);
                                }
                                onGetTerminalsCompleted.completed(0, null, terminals);
                            } else {
                                //获取数据失败
                                onGetTerminalsCompleted.completed(code, "获取终端数据失败", null);
                            }
                        } catch (Exception e) {
                            onGetTerminalsCompleted.completed(-1, "获取终端数据失败", null);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onGetTerminalsCompleted.completed(-1, "获取终端数据失败", null);
            }
        }, TicketUtil.getTicketTokenMap(context), TAG));
    }

    /**
     * Reads SIMs with "id", "iccid" and "phone"; like the terminal call, a nonzero server code is
     * forwarded unchanged and any parse or network failure reports -1 with a null list.
     */
    public static void getAllSims(Context context, final TicketService.OnGetSimsCompleted onGetSimsCompleted) {
        String url = "https://app.service.example/api/getSimByInstaller/";
        VolleyManager.getInstance(context).executeRequest(VolleyManager.RequestFactory.createGetRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            int code = response.getInt("code");
                            if (code == 0) {
                                JSONArray jsonArraySims = response.getJSONArray("data");
                                ArrayList<SimResponse> simResponses = new ArrayList<>();
                                for (int i = 0; i < jsonArraySims.length(); i++) {
                                    JSONObject jsonObjectSim = jsonArraySims.getJSONObject(i);
                                    SimResponse simResponse = new SimResponse();
                                    simResponse.setId(jsonObjectSim.getInt("id"));
                                    simResponse.setIccid(jsonObjectSim.getString("iccid"));
                                    simResponse.setPhone(jsonObjectSim.getString("phone"));
                                    simResponses.add(simResponse);
                                }
                                onGetSimsCompleted.completed(0, null, simResponses);
                            } else {
                                //获取数据失败
                                onGetSimsCompleted.completed(code, "获取SIM数据失败", null);
                            }
                        } catch (Exception e) {
                            onGetSimsCompleted.completed(-1, "获取SIM数据失败", null);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onGetSimsCompleted.completed(-1, "获取SIM数据失败", null);
            }
        }, TicketUtil.getTicketTokenMap(context), TAG));
    }

    /**
     * Posts a new install order. The request getters map to server keys that differ from their
     * names: getPhone goes to "phone1" and getSex goes to "gender".
     */
    public static void createInstall(Context context, CreateInstallRequest createInstallRequest, final OnCreateInstallCompleted onCreateInstallCompleted) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("contract", createInstallRequest.getContract());
            jsonObject.put("name", createInstallRequest.getName());
            jsonObject.put("phone1", createInstallRequest.getPhone());
            jsonObject.put("vehicle_type", createInstallRequest.getVehicle_type());
            jsonObject.put("vin", createInstallRequest.getVin());
            jsonObject.put("gender", createInstallRequest.getSex());
        } catch (Exception e) {
            // JSONObject.put throws JSONException only for values it cannot hold, such as a
            // non-finite double; the callback then gets -1 and no request is sent.
            onCreateInstallCompleted.completed(-1, "数据异常");
            return;
        }
        String url = "https://app.service.example/api/installer/ticket/add/install/";
        VolleyManager.getInstance(context).executeRequest(VolleyManager.RequestFactory.createPostJsonRequest(url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            int code = response.getInt("code");
                            if (code == 0) {
                                //下单成功
                                onCreateInstallCompleted.completed(0, null);
                            } else {
                                //下单失败
                                String errMsg = response.optString("msg", "下单失败");
                                onCreateInstallCompleted.completed(code, errMsg);
                            }
                        } catch (Exception e) {
                            onCreateInstallCompleted.completed(-1, "解析服务器数据失败");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onCreateInstallCompleted.completed(-1, "请求失败");
            }
        }, TicketUtil.getTicketTokenMap(context), TAG));
    }

    /**
     * Builds a nested body: top-level install time, address and coordinates, a "vehicle" object,
     * and a "terminals" array whose items carry id, location and a "sims" array of {id}. For
     * example, one terminal with two SIMs gives terminals:[{id,location,sims:[{id},{id}]}].
     */
    public static void uploadInstallInfo(Context context, int orderID, InstallTicket installTicket, final OnUploadInstallCompleted onUploadInstallCompleted) {
        JSONObject jsonObjectInstallTicket = new JSONObject();
        try {
            jsonObjectInstallTicket.put("install_time", installTicket.getInstall_time());
            jsonObjectInstallTicket.put("install_address", installTicket.getInstall_address());
            jsonObjectInstallTicket.put("latitude", installTicket.getLatitude());
            jsonObjectInstallTicket.put("longitude", installTicket.getLongitude());

            // getVehicle() is dereferenced for every field, so a null vehicle throws inside the
            // try and is reported as a body-building failure (-1) without any request.
            JSONObject jsonObjectVehicle = new JSONObject();
            jsonObjectVehicle.put("vehicle_type", installTicket.getVehicle().getVehicle_type());
            jsonObjectVehicle.put("plate_number", installTicket.getVehicle().getPlate_number());
            jsonObjectVehicle.put("vin", installTicket.getVehicle().getVin());
            jsonObjectVehicle.put("engine_number", installTicket.getVehicle().getEngine_number());
            jsonObjectVehicle.put("color", installTicket.getVehicle().getColor());
            jsonObjectVehicle.put("meters", installTicket.getVehicle().getMeters());
            jsonObjectVehicle.put("plate_color", installTicket.getVehicle().getPlate_color());
            jsonObjectVehicle.put("purchase_date", installTicket.getVehicle().getPurchase_date());
            jsonObjectVehicle.put("price", installTicket.getVehicle().getPrice());

            jsonObjectInstallTicket.put("vehicle", jsonObjectVehicle);

            JSONArray jsonArrayTerminals = new JSONArray();
            // A null terminal list, or a null SIM list on a terminal, produces an empty JSON array
            // rather than omitting the key.
            if (installTicket.getTerminals() != null) {
                for (InstallTicket.Terminal terminal : installTicket.getTerminals()) {
                    JSONObject jsonObjectTerminal = new JSONObject();
                    jsonObjectTerminal.put("id", terminal.getId());
                    jsonObjectTerminal.put("location", terminal.getLocation());

                    JSONArray jsonArraySims = new JSONArray();
                    if (terminal.getSims() != null) {
                        for (InstallTicket.Sim sim : terminal.getSims()) {
                            JSONObject jsonObjectSim = new JSONObject();
                            jsonObjectSim.put("id", sim.getId());
                            jsonArraySims.put(jsonObjectSim);
                        }
                    }
                    jsonObjectTerminal.put("sims", jsonArraySims);
                    jsonArrayTerminals.put(jsonObjectTerminal);
                }
            }
            jsonObjectInstallTicket.put("terminals", jsonArrayTerminals);
        } catch (Exception e) {
            onUploadInstallCompleted.completed(-1, "构造请求数据失败");
            return;
        }

        // The order id is formatted into the path, e.g. orderID 42 gives ".../ticket/42/update/";
        // uploadRemoveInfo posts to the same path pattern.
        String url = String.format("https://app.service.example/api/installer/ticket/%d/update/", orderID);

        VolleyManager.getInstance(context).executeRequest(VolleyManager.RequestFactory.createPostJsonRequest(url, jsonObjectInstallTicket,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            int code = response.getInt("code");
                            if (code == 0) {
                                //上传成功
                                onUploadInstallCompleted.completed(0, null);
                            } else {
                                //上传失败
                                String errMsg = response.optString("msg", "上传失败");
                                onUploadInstallCompleted.completed(code, errMsg);
                            }
                        } catch (Exception e) {
                            onUploadInstallCompleted.completed(-1, "解析数据失败");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, whether timeout, no connection or HTTP error status, is
                // reported as -1 with a network hint.
                onUploadInstallCompleted.completed(-1, "请求失败，请检查网络");

            }
        }, TicketUtil.getTicketTokenMap(context), TAG));
    }

    /**
     * Uses the same update endpoint as uploadInstallInfo but hands the request object, the
     * ResponseBase response type and the listener to PostWithTicketExecutor with an empty tag, so
     * body building and token handling happen inside that executor.
     */
    public static void uploadRemoveInfo(Context context, int orderId, UpdateRemoveTicketRequest request,
                                        final OnRequestCompletedListener listener) {
        new PostWithTicketExecutor().setContext(context).setUrl(String.format("https://app.service.example/api/installer/ticket/%d/update/", orderId)).setTag("")
                .setRequest(request).setResponseType(ResponseBase.class).setListener(listener).execute();
    }

    /**
     * Receives the parsed list, or null when the request failed.
     */
    public interface OnLoadTicketsResultListener {
        void onResult(Tickets tickets);
    }

    public interface OnLoadTicketDetailResultListener {
        void onResult(TicketDetail ticketDetail);
    }

    /**
     * Called with (0, null, name) on success or (-1, message, null) on failure.
     */
    public interface OnUserNickNameGetCompleted {
        void completed(int code, String msg, String nickName);
    }

    public interface OnGetContractsCompleted {
        void completed(int code, String msg, ArrayList<Contract> contracts);
    }

    public interface OnGetTerminalsCompleted {
        void completed(int code, String msg, ArrayList<TerminalResponse> terminals);
    }

    public interface OnGetSimsCompleted {
        void completed(int code, String msg, ArrayList<SimResponse> sims);
    }

    /**
     * Code 0 with a null message on success; otherwise the server code or -1, with a message.
     */
    public interface OnCreateInstallCompleted {
        void completed(int code, String msg);
    }

    public interface OnUploadInstallCompleted {
        void completed(int code, String msg);
    }

    public interface OnUploadRepairCompleted {
        void completed(int code, String msg);
    }

    /**
     * Fetches one ticket's detail by id; an error runs DefaultErrorListener's own handling first
     * via super and then gives the listener null.
     */
    public static void loadTicketDetail(Context context, int ticketId, String tag, final OnLoadTicketDetailResultListener listener) {
        cookieHeaders.put("cookie", "ticket=" + Preference.getInstance(context).getTickettoken());
        String url = "https://app.service.example/api/installer/ticket/" + ticketId + "/";
        Request<TicketDetail> request = VolleyManager.GsonRequestFactory.createGetRequest(url, new Response.Listener<TicketDetail>() {
            @Override
            public void onResponse(TicketDetail response) {
                Log.d(TAG, response.toString());
                Log.i(TAG, "receive ticket detail info.");
                listener.onResult(response);
            }
        }, TicketDetail.class, new VolleyManager.DefaultErrorListener(context) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                listener.onResult(null);
            }
        }, cookieHeaders, tag);
        // Caching is off so a detail screen reopened after an update shows the server's current
        // state.
        request.setShouldCache(false);
        VolleyManager.executeRequest(context, request);
    }

    public interface OnUploadPhotoResultListener {
        void onResult(int code, String msg);
    }

    /**
     * The context must be an Activity, because results are delivered through a cast to Activity
     * and runOnUiThread. ticketType 0 (install) or 1 (repair) matters only for the preference key
     * used when some photos fail. With an empty map the loop does nothing and the listener is
     * never called.
     */
    public static void uploadPhotos(final Context context, final int ticketId, final int ticketType, final HashMap<?, Photo> photoMaps, final String tag, final TicketService.OnUploadPhotoResultListener listener) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Entries are copied into a list because a HashMap's entry set cannot be sorted in
                // place.
                ArrayList<Map.Entry<?, Photo>> list = new ArrayList<>(photoMaps.entrySet());

                // Returns -1 whenever lhs is already uploaded and 1 otherwise, which moves
                // uploaded photos ahead of pending ones so they are counted synchronously before
                // any request starts.
                Collections.sort(list, new Comparator<Map.Entry<?, Photo>>() {
                    @Override
                    public int compare(Map.Entry<?, Photo> lhs, Map.Entry<?, Photo> rhs) {
                        return lhs.getValue().isUpload() ? -1 : 1;
                    }
                });

                // Atomic because the counters are updated both from this worker thread and from
                // the single-photo callbacks, which can arrive on another thread once Volley
                // delivers a response.
                final AtomicInteger successCounter = new AtomicInteger();
                final AtomicInteger counter = new AtomicInteger();

                for (final Map.Entry<?, Photo> entry : list) {
                    if (!entry.getValue().isUpload()) {
                        // uploadPhoto returns without waiting; results come back through the
                        // callback, so this loop only starts uploads and finishing is decided
                        // inside the callback.
                        uploadPhoto(context, ticketId, entry.getValue(), tag, new OnUploadSinglePhotoResultListener() {
                            @Override
                            public void onResult(boolean success) {
                                // The flag is written back onto the Photo held in photoMaps, so a
                                // later call with the same map skips photos that already
                                // succeeded.
                                entry.getValue().setIsUpload(success);
                                counter.addAndGet(1);
                                if (success) {
                                    successCounter.addAndGet(1);
                                }

                                // Progress goes over EventBus as an Intent with success, fail and
                                // total extras, and is not sent as a system broadcast; fail is
                                // derived as attempts minus successes.
                                Intent intentUploadProgress = new Intent("upload_photo_progress");
                                intentUploadProgress.putExtra("success", successCounter.get());
                                intentUploadProgress.putExtra("fail", counter.get() - successCounter.get());
                                intentUploadProgress.putExtra("total", photoMaps.size());
                                EventBus.getDefault().post(intentUploadProgress);

                                //所有照片上传成功
                                if (successCounter.get() == photoMaps.size()) {
                                    // Reached when every photo counts as a success, e.g. 3 photos
                                    // with 1 already uploaded and 2 succeeding now: successCounter
                                    // reaches 3 and equals the map size.
                                    Log.d(TAG, "upload photo finished : " + photoMaps.toString());
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onResult(0, "照片上传成功");
                                        }
                                    });

                                } else if (counter.get() == photoMaps.size()) {
                                    // All photos were attempted but some failed: for 3 photos
                                    // where 1 fails, the last callback sees counter 3 and
                                    // successCounter 2, so this branch runs once and reports -1.
                                    Log.d(TAG, "upload photo finished : " + photoMaps.toString());
                                    Gson gson = new Gson();
                                    String json = gson.toJson(photoMaps);
                                    // Ticket types other than 0 or 1 fall back to this fixed key,
                                    // so all of them share one stored entry.
                                    String key = "unspecified.";
                                    switch (ticketType) {
                                        case 0:
                                            key = "photo.install." + ticketId;
                                            break;
                                        case 1:
                                            key = "photo.repair." + ticketId;
                                            break;
                                    }
                                    // Saves the whole map serialized by Gson, including the
                                    // updated isUpload flags, under a key built from ticket type
                                    // and id, e.g. "photo.repair.17" for a repair ticket with id
                                    // 17.
                                    SharePreferenceUtil.put(context, key, json);

                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onResult(-1, "部分照片未上传，请重试。");
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        // Photos already uploaded are counted as successes immediately and send no
                        // request.
                        successCounter.addAndGet(1);
                        counter.addAndGet(1);

                        Intent intentUploadProgress = new Intent("upload_photo_progress");
                        intentUploadProgress.putExtra("success", successCounter.get());
                        intentUploadProgress.putExtra("fail", 0);
                        // list was copied from photoMaps' entry set, so its size equals
                        // photoMaps.size() used elsewhere as the total.
                        intentUploadProgress.putExtra("total", list.size());
                        EventBus.getDefault().post(intentUploadProgress);

                        //所有照片上传成功
                        if (successCounter.get() == photoMaps.size()) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onResult(0, "照片上传成功");
                                }
                            });
                            // Leaves the loop as soon as the success count reaches the map size,
                            // after the final result has been queued on the UI thread.
                            break;
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Reports only success or failure for one photo; uploadPhotos turns this into counts and the
     * final message.
     */
    private interface OnUploadSinglePhotoResultListener {
        void onResult(boolean success);
    }

    /**
     * Wraps one photo as a TicketsPhotos holding one TicketPhoto with one Image, serializes it
     * with Gson and posts it. Every failure ends in exactly one onResult(false), either
     * synchronously on the calling thread or later from the Volley error callback.
     */
    private static void uploadPhoto(final Context context, int ticketId, final Photo photo, String tag, final OnUploadSinglePhotoResultListener listener) {
        cookieHeaders.put("cookie", "ticket=" + Preference.getInstance(context).getTickettoken());

        String url = "https://app.service.example/api/json_vehicles_photo/";
        TicketsPhotos ticketsPhotos = new TicketsPhotos();
        try {
            // The 14-character pattern matches the timestamp segment read from the file name
            // below, and parsing uses the default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            TicketsPhotos.TicketPhoto tp = new TicketsPhotos.TicketPhoto();
            tp.setId(ticketId);
            // The time is taken from the 14 characters just before the last "." in the photo path,
            // parsed with sdf, and the epoch milliseconds are divided by 1000 to give seconds. A
            // name with fewer than 14 characters before the dot makes substring or parse throw,
            // and the catch reports failure.
            TicketsPhotos.TicketPhoto.Image image = new TicketsPhotos.TicketPhoto.Image();

            // the 14 characters before the file extension hold the capture time
            image.setTime(sdf.parse(photo.getUrl().substring(photo.getUrl().lastIndexOf(".") - 14, photo.getUrl().lastIndexOf("."))).getTime() / 1000);

            // A photo linked to a terminal (positive terminal id) gets type 2 plus the terminal
            // id, and terminal_photo_type 1, 2 or 3 for TERMINAL_ID, WIRING or INSTALL_LOCATION;
            // any other photo type leaves terminal_photo_type unset.
            if (photo.getTerminalid() > 0) {
                image.setType(2);
                image.setTerminal_id((int) photo.getTerminalid());
                switch (photo.getType()) {
                    case TERMINAL_ID:
                        image.setTerminal_photo_type(1);
                        break;
                    case WIRING:
                        image.setTerminal_photo_type(2);
                        break;
                    case INSTALL_LOCATION:
                        image.setTerminal_photo_type(3);
                        break;
                }
            } else {
                // Photos not tied to a terminal default to their enum ordinal; OTHER1 to OTHER3
                // are then forced to 4 and REPAIR1 to REPAIR3 to 3, and every other type keeps its
                // ordinal.
                image.setType(photo.getType().ordinal());
                switch (photo.getType()) {
                    case OTHER1:
                    case OTHER2:
                    case OTHER3:
                        image.setType(4);
                        break;

                    case REPAIR1:
                    case REPAIR2:
                    case REPAIR3:
                        image.setType(3);
                        break;
                }
            }
            // The image is scaled to a thumbnail bounded by 320x480, compressed at quality 100,
            // and Base64-encoded with DEFAULT flags, which wrap the output into lines.
            image.setRaw_data(Base64.encodeToString(BitmapUtil.getBitmapCompressedBytesByQuality(BitmapUtil.getThumbBitmap(photo.getUrl(), 320.0F, 480.0F), 100), Base64.DEFAULT));
            tp.getImages().add(image);
            ticketsPhotos.getTickets_photos().add(tp);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult(false);
            return;
        }

        JSONObject jsonObject;
        Gson gson = new Gson();
        // The Gson string is parsed back into a JSONObject because the request factory takes a
        // JSONObject body.
        String json = gson.toJson(ticketsPhotos);
        try {
            jsonObject = new JSONObject(json);
            Log.d(TAG, json);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onResult(false);
            return;
        }

        final Request<JSONObject> request = VolleyManager.RequestFactory.createPostJsonRequest(url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, response.toString());
                // Any successful HTTP response counts as success; the body's code field is only
                // logged and not checked.
                listener.onResult(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                listener.onResult(false);
            }
        }, cookieHeaders, tag);

        request.setShouldCache(false);
        // A 30-second timeout with zero retries and backoff multiplier 1, so a slow upload fails
        // once instead of being sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // uploadPhoto is called from the worker thread started in uploadPhotos, so the
                // request is enqueued through the Activity's UI thread; this is another reason the
                // context must be an Activity.
                VolleyManager.executeRequest(context, request);
            }
        });
    }


    public interface OnUploadRepairTicketResultListener {
        void onResult(int code, String msg);
    }

    /**
     * Serializes the whole RepairTicket with Gson and posts it to the ticket's update path. The
     * listener gets the server's code and msg as they are, and -1 or a default text when either
     * key is missing.
     */
    public static void uploadRepairTicket(Context context, int ticketId, RepairTicket repairTicket, String tag, final OnUploadRepairTicketResultListener listener) {
        cookieHeaders.put("cookie", "ticket=" + Preference.getInstance(context).getTickettoken());

        String url = "https://app.service.example/api/installer/ticket/" + ticketId + "/update/";

        Gson gson = new Gson();
        String json = gson.toJson(repairTicket);
        Log.d(TAG, json);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            // Only reached if Gson's output cannot be parsed back into a JSON object, e.g. if the
            // ticket serialized to something other than an object; no request is sent.
            listener.onResult(-1, "请求数据格式错误");
            return;
        }

        final Request<JSONObject> request = VolleyManager.RequestFactory.createPostJsonRequest(url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, response.toString());
                listener.onResult(response.optInt("code", -1), response.optString("msg", "出错"));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Network and HTTP errors all map to -1 with one fixed message, with no status
                // detail.
                listener.onResult(-1, "网络连接出错");
            }
        }, cookieHeaders, tag);

        request.setShouldCache(false);
        VolleyManager.executeRequest(context, request);
    }

    public interface OnAuthResultListener {
        void onResult(boolean success, String msg);
    }

    /**
     * Checks whether the installer may act on a ticket; success means the server returned code 0,
     * and anything else gives false with the server's msg or a default.
     */
    public static void authTicket(Context context, int ticketId, String tag, final OnAuthResultListener listener) {
        cookieHeaders.put("cookie", "ticket=" + Preference.getInstance(context).getTickettoken());

        String url = "https://app.service.example/api/installer/check/?ticket_id=" + ticketId;

        final Request<JSONObject> request = VolleyManager.RequestFactory.createGetRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, response.toString());
                if (response.optInt("code", -1) == 0) {
                    listener.onResult(true, "验证成功");
                } else {
                    listener.onResult(false, response.optString("msg", "验证失败"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The HTTP status code is appended when a response exists, e.g. 403 gives
                // "网络错误:403"; a timeout or no connection leaves only the prefix.
                String errStr = "";
                if (error.networkResponse != null) {
                    errStr += error.networkResponse.statusCode;
                }
                listener.onResult(false, "网络错误:" + (errStr));
            }
        }, cookieHeaders, tag);

        request.setShouldCache(false);
        // Executed through the VolleyManager instance rather than the static helper used by the
        // other methods here.
        VolleyManager.getInstance(context).executeRequest(request);
    }

    public interface OnUploadReEditTicketResultListener {
        void onResult(int code, String msg);
    }

    /**
     * Posts the replacement edits for a ticket to its "/replace/" path. The body is one ReEditList
     * whose replace_list holds the entries from every value in the map.
     */
    public static void uploadReEditTicket(Context context, int ticketId, HashMap<Integer, ReEditList> reEditListMap, String tag, final OnUploadReEditTicketResultListener listener) {
        cookieHeaders.put("cookie", "ticket=" + Preference.getInstance(context).getTickettoken());

        String url = "https://app.service.example/api/installer/ticket/" + ticketId + "/replace/";

        ReEditList reEditList = new ReEditList();

        // Lists are concatenated in HashMap iteration order, not key order, so the server receives
        // the items grouped by key but with the groups in no set order. An empty map still posts
        // an empty replace_list.
        for (Map.Entry<Integer, ReEditList> entry : reEditListMap.entrySet()) {
            reEditList.getReplace_list().addAll(entry.getValue().getReplace_list());
        }

        Gson gson = new Gson();
        String json = gson.toJson(reEditList);
        Log.d(TAG, json);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onResult(-1, "请求数据格式错误");
            return;
        }

        final Request<JSONObject> request = VolleyManager.RequestFactory.createPostJsonRequest(url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, response.toString());
                // As in uploadRepairTicket, the server's code and msg are forwarded, falling back
                // to -1 and a default text when missing.
                listener.onResult(response.optInt("code", -1), response.optString("msg", "出错"));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                listener.onResult(-1, "网络连接出错");
            }
        }, cookieHeaders, tag);

        request.setShouldCache(false);
        VolleyManager.executeRequest(context, request);
    }

    /**
     * Refuses (charges back) a ticket with a GET whose remark is URL-encoded into the query, e.g.
     * "no power" becomes "no+power". The executor receives the application context rather than the
     * given one, and the result arrives as CommonHttpResponse through the shared listener type.
     */
    public static void chargeBackTicket(final Context context, int ticketID, String remark, String tag, final OnRequestCompletedListener listener) {
        new GetWithTicketExecutor().setContext(context.getApplicationContext()).setUrl("https://app.service.example" +
                String.format("/api/installer/ticket/%d/refuse/?remark=%s", ticketID, URLEncoder.encode(remark)))
                .setResponseType(CommonHttpResponse.class).setTag(tag).setListener(listener).execute();
    }
}
