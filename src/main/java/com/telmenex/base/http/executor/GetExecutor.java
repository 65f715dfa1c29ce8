/*
 * Sends a GET as a UTF8StringRequest built from the URL alone, so it needs no context; success
 * goes through JsonStringResponseListener with the response type, and failures go to
 * ErrorResponseListener with the same listener.
 */
package com.telmenex.base.http.executor;

import com.android.volley.Request;
import com.telmenex.base.http.listener.ErrorResponseListener;
import com.telmenex.base.http.listener.JsonStringResponseListener;
import com.telmenex.base.http.request.UTF8StringRequest;

public class GetExecutor extends RequestExecutor {

    public GetExecutor() {}

    @Override
    public Request getVolleyRequest() {
        UTF8StringRequest request = new UTF8StringRequest(Request.Method.GET, getUrl(),
                new JsonStringResponseListener(getListener(), getResponseType()),
                new ErrorResponseListener(getListener()));
        request.setTag(getTag());
        return request;
    }
}
