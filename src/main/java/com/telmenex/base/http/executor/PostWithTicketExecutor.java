/*
 * Sends a POST as a JsonRequestWithTicket whose body string comes from getPostString, so
 * subclasses change only serialization by overriding that one method.
 */
package com.telmenex.base.http.executor;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.telmenex.base.http.listener.ErrorResponseListener;
import com.telmenex.base.http.listener.JsonStringResponseListener;
import com.telmenex.base.http.request.JsonRequestWithTicket;

public class PostWithTicketExecutor extends RequestExecutor {

    public PostWithTicketExecutor() {}

    @Override
    public Request getVolleyRequest() {
        String json = getPostString();
        JsonStringResponseListener successListener = new JsonStringResponseListener(listener, responseType);
        ErrorResponseListener errorListener = new ErrorResponseListener(getListener());
        JsonRequestWithTicket jsonRequest = new JsonRequestWithTicket(getContext(), Request.Method.POST, getUrl(), json, successListener, errorListener);
        jsonRequest.setTag(getTag());

        return jsonRequest;
    }

    public String getPostString() {
        // Gson turns a null request into the text null, so this default always yields a body
        // string.
        return new Gson().toJson(request);
    }
}
