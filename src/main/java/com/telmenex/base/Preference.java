package com.telmenex.base;

import android.content.Context;

import com.telmenex.constant.SharePreferenceUtil;

/**
 * Holds the login ticket (session token) across app starts.
 */
public class Preference {

    private static final String KEY_TICKET_TOKEN = "TICKET_TOKEN";

    private static Preference instance;

    private final Context context;

    private Preference(Context context) {
        this.context = context;
    }

    public static synchronized Preference getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new Preference(appContext);
        }
        return instance;
    }

    public void setTicketToken(String ticketToken) {
        SharePreferenceUtil.put(context, KEY_TICKET_TOKEN, ticketToken);
    }

    /**
     * The ticket stored by setTicketToken, or null when none was stored.
     */
    public String getTickettoken() {
        return SharePreferenceUtil.get(context, KEY_TICKET_TOKEN);
    }
}
