/*
 * Builds the same GET as GetExecutor but as a StringRequestWithTicket, which also takes the
 * executor's context; it replaces the parent's request entirely instead of calling super, and is
 * tagged the same way so tag-based cancellation still finds it.
 */
package com.telmenex.base.http.executor;

import com.android.volley.Request;
import com.telmenex.base.http.listener.ErrorResponseListener;
import com.telmenex.base.http.listener.JsonStringResponseListener;
import com.telmenex.base.http.request.StringRequestWithTicket;

public class GetWithTicketExecutor extends GetExecutor {

    public GetWithTicketExecutor() {}

    @Override
    public Request getVolleyRequest() {
        StringRequestWithTicket request = new StringRequestWithTicket(getContext(), Request.Method.GET, getUrl(),
                new JsonStringResponseListener(getListener(), getResponseType()),
                new ErrorResponseListener(getListener()));
        request.setTag(getTag());
        return request;
    }
}
