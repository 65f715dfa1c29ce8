/*
 * Stand-in for Umeng analytics' MobclickAgent (vendor SDK, not served). Sends nothing anywhere:
 * it only keeps, in memory, the events and the page/activity sessions the app reports.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

    private static final List<String> events = new ArrayList<>();
    private static final List<String> openPages = new ArrayList<>();
    private static int resumedActivities;
    private static boolean activityDurationTrack = true;

    public static synchronized void onEvent(Context context, String eventId) {
        events.add(eventId);
    }

    public static synchronized void onResume(Context context) {
        resumedActivities++;
    }

    public static synchronized void onPause(Context context) {
        if (resumedActivities > 0) {
            resumedActivities--;
        }
    }

    public static synchronized void onPageStart(String pageName) {
        openPages.add(pageName);
    }

    public static synchronized void onPageEnd(String pageName) {
        openPages.remove(pageName);
    }

    public static synchronized void openActivityDurationTrack(boolean enable) {
        activityDurationTrack = enable;
    }
}
