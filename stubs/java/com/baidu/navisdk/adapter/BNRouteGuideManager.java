/*
 * Stand-in for the Baidu navigation SDK (not served here): the guidance screen for the route last
 * planned by BaiduNaviManager. Its view names the start and the end and the distance left (as
 * the crow flies); resetting the end node updates it, quitting ends the guidance.
 */
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.List;

public class BNRouteGuideManager {

    public interface OnNavigationListener {
        void onNaviGuideEnd();

        void notifyOtherAction(int actionType, int arg1, int arg2, Object obj);
    }

    private static final BNRouteGuideManager INSTANCE = new BNRouteGuideManager();
    List<BNRoutePlanNode> route;
    private TextView view;

    public static BNRouteGuideManager getInstance() {
        return INSTANCE;
    }

    /**
     * The listener is ignored in this stub, so onNaviGuideEnd and notifyOtherAction are never
     * called, unlike in the SDK.
     */
    public View onCreate(Activity activity, OnNavigationListener listener) {
        if (route == null) {
            return null;
        }
        view = new TextView(activity);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(18);
        show();
        return view;
    }

    /**
     * These lifecycle calls do nothing here; in the SDK, the guidance view uses them to follow its
     * activity.
     */
    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        view = null;
        route = null;
    }

    public void resetEndNodeInNavi(BNRoutePlanNode endNode) {
        if (route != null) {
            route.set(route.size() - 1, endNode);
            show();
        }
    }

    public void forceQuitNaviWithoutDialog() {
        route = null;
        show();
    }

    private void show() {
        if (view == null) {
            return;
        }
        if (route == null) {
            view.setText("导航已结束");
            return;
        }
        BNRoutePlanNode start = route.get(0), end = route.get(route.size() - 1);
        double km = DistanceUtil.getDistance(new LatLng(start.getLatitude(), start.getLongitude()),
                new LatLng(end.getLatitude(), end.getLongitude())) / 1000;
        view.setText(String.format("正在导航\n%s (%.5f, %.5f)\n→ %s (%.5f, %.5f)\n直线距离 %.2f 公里",
                start.getName(), start.getLatitude(), start.getLongitude(),
                end.getName(), end.getLatitude(), end.getLongitude(), km));
    }
}
