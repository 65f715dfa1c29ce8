/*
 * Turns the stored ticket token into a one-entry cookie header map for requests.
 */
package com.telmenex.base;

import android.content.Context;

import com.telmenex.constant.Util;

import java.util.HashMap;

public class TicketUtil {

    public static HashMap<String, String> getTicketTokenMap(Context context) {
        // Stays null when the token is null or empty; for token abc the single entry is cookie
        // mapped to ticket=abc.
        HashMap<String, String> map = null;

        String tickettoken = getTicketToken(context);
        if (Util.isNullOrEmpty(tickettoken) == false) {
            map = new HashMap<String, String>(1);
            map.put("cookie", "ticket=" + tickettoken);
        }

        return map;
    }

    public static String getTicketToken(Context context) {
        return context == null ? null : Preference.getInstance(context).getTickettoken();
    }

}
