/*
 * Sends a DELETE as a StringRequestWithTicket built from the executor's context and URL;
 * StringResponseListener passes success to the completion listener along with the response type,
 * and ErrorResponseListener gets the same listener for failures.
 */
package com.telmenex.base.http.executor;

import com.android.volley.Request;
import com.telmenex.base.http.listener.ErrorResponseListener;
import com.telmenex.base.http.listener.StringResponseListener;
import com.telmenex.base.http.request.StringRequestWithTicket;

public class DeleteWithTicketExecutor extends RequestExecutor {

    public DeleteWithTicketExecutor() {}

    @Override
    public Request getVolleyRequest() {
        StringRequestWithTicket request = new StringRequestWithTicket(getContext(), Request.Method.DELETE, getUrl(),
                new StringResponseListener(getListener(), getResponseType()), new ErrorResponseListener(getListener()));
        request.setTag(getTag());
        return request;
    }
}
