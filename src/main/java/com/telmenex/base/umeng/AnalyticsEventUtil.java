/*
 * Sends a named custom event to Umeng's MobclickAgent, ignoring null or empty ids and swallowing
 * any exception the SDK throws.
 */
package com.telmenex.base.umeng;

import android.content.Context;

import com.telmenex.constant.Util;
import com.umeng.analytics.MobclickAgent;

public class AnalyticsEventUtil {
    /**
     * Does not consult DebugAccountSet, so events are sent for debug accounts too, unlike the
     * lifecycle hooks in the analytics base classes.
     */
    public static void onAnalyticsEvent(Context ctx, String eventID) {
        try {
            if (!Util.isNullOrEmpty(eventID)) {
                MobclickAgent.onEvent(ctx, eventID);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
