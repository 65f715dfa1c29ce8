/*
 * Builds a fresh header map for each send. It first copies the ticket headers from TicketUtil when
 * there are any, then adds the app's User-Agent, which replaces any User-Agent the ticket map
 * held.
 */
package com.telmenex.base.http.request;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.telmenex.base.TicketUtil;
import com.telmenex.constant.UserAgentUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * A UTF-8 string request that carries the login ticket cookie (when one is stored) and the app's
 * User-Agent.
 */
public class StringRequestWithTicket extends UTF8StringRequest {

    private Context context;

    public StringRequestWithTicket(Context context, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.context = context;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A new map is made on every call, so headers from one send never carry into another.
        Map<String, String> headers = new HashMap<String, String>();
        Map<String, String> ticketHeaders = TicketUtil.getTicketTokenMap(context);
        if (ticketHeaders != null) {
            headers.putAll(ticketHeaders);
        }
        // A null context skips only the User-Agent; the ticket lookup above is handed the context
        // as it is.
        String userAgent = context == null ? null : UserAgentUtil.get(context);
        if (userAgent != null) {
            headers.put("User-Agent", userAgent);
        }
        return headers;
    }
}
