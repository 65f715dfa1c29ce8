/*
 * Stand-in for the Baidu map SDK's route search (its server has no road network here): plans a
 * driving route from start to end along two straight roads, first east-west then north-south,
 * with its length in metres and its time at 30 km/h. Answers on the main thread after the call
 * returns, as the SDK does; a missing start or end gives RESULT_NOT_FOUND.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RoutePlanSearch {
    private static final double METRES_PER_SECOND = 30000 / 3600.0;
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        List<DrivingRouteLine> lines = new ArrayList<>();
        if (option.from != null && option.to != null && option.from.location != null && option.to.location != null) {
            lines.add(plan(option.from.location, option.to.location));
        }
        final DrivingRouteResult result = new DrivingRouteResult(lines);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetDrivingRouteResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }

    private static DrivingRouteLine plan(LatLng start, LatLng end) {
        LatLng corner = new LatLng(start.latitude, end.longitude);
        int eastWest = (int) Math.round(DistanceUtil.getDistance(start, corner));
        int northSouth = (int) Math.round(DistanceUtil.getDistance(corner, end));
        List<DrivingRouteLine.DrivingStep> steps = new ArrayList<>();
        if (eastWest > 0) {
            steps.add(new DrivingRouteLine.DrivingStep(Arrays.asList(start, corner),
                    "向" + (end.longitude > start.longitude ? "东" : "西") + "行驶" + eastWest + "米"));
        }
        if (northSouth > 0 || steps.isEmpty()) {
            steps.add(new DrivingRouteLine.DrivingStep(Arrays.asList(corner, end),
                    "向" + (end.latitude > start.latitude ? "北" : "南") + "行驶" + northSouth + "米"));
        }
        int distance = eastWest + northSouth;
        return new DrivingRouteLine(new RouteNode(start), new RouteNode(end), Collections.unmodifiableList(steps),
                distance, (int) Math.round(distance / METRES_PER_SECOND));
    }
}
