/*
 * Stand-in for Umeng push's PushAgent (vendor SDK 2.x, not served). No network: enable() only
 * registers the device locally with the UmengRegistrar stand-in.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    private final Context context;
    private boolean enabled;

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new PushAgent(appContext);
        }
        return instance;
    }

    public void enable() {
        enabled = true;
        UmengRegistrar.register(context);
    }
}
