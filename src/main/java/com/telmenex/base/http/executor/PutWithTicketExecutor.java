/*
 * Sends a PUT as a JsonRequestWithTicket, with the request object serialized by Gson as the body
 * and the usual success and error listeners.
 */
package com.telmenex.base.http.executor;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.telmenex.base.http.listener.ErrorResponseListener;
import com.telmenex.base.http.listener.JsonStringResponseListener;
import com.telmenex.base.http.request.JsonRequestWithTicket;

public class PutWithTicketExecutor extends RequestExecutor {

    public PutWithTicketExecutor() {}

    @Override
    public Request getVolleyRequest() {
        // A null request gives a null body here, whereas Gson alone would produce the text null,
        // as PostWithTicketExecutor does.
        String json = request == null ? null : new Gson().toJson(request);
        JsonStringResponseListener successListener = new JsonStringResponseListener(listener, responseType);
        ErrorResponseListener errorListener = new ErrorResponseListener(getListener());
        JsonRequestWithTicket jsonRequest = new JsonRequestWithTicket(getContext(), Request.Method.PUT, getUrl(), json, successListener, errorListener);
        jsonRequest.setTag(getTag());

        return jsonRequest;
    }
}
