/*
 * Stand-in for the Baidu navigation SDK (not served here): route planning for guidance. A plan
 * succeeds when it has a start and an end that are real coordinates (not 0,0 and in range); the
 * answer comes on the main thread after the call returns, as with the SDK.
 */
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BaiduNaviManager {

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }

    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference, boolean isGPSNav,
                                   final RoutePlanListener listener) {
        boolean ok = nodes != null && nodes.size() >= 2;
        for (int i = 0; ok && i < nodes.size(); i++) {
            BNRoutePlanNode n = nodes.get(i);
            ok = n != null && Math.abs(n.getLatitude()) <= 90 && Math.abs(n.getLongitude()) <= 180
                    && !(n.getLatitude() == 0 && n.getLongitude() == 0);
        }
        final boolean planned = ok;
        if (planned) {
            BNRouteGuideManager.getInstance().route = new ArrayList<>(nodes);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (planned) {
                    listener.onJumpToNavigator();
                } else {
                    listener.onRoutePlanFailed();
                }
            }
        });
        return planned;
    }
}
