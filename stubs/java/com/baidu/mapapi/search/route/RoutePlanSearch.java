/*
 * Stand-in for the Baidu map SDK's route search (its server has no road network here): plans a
 * driving route from start to end along two straight roads, first east-west then north-south,
 * with its length in metres. Answers on the main thread after the call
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
        List<DrivingRouteLine.DrivingStep> steps = new ArrayList<>();
        steps.add(new DrivingRouteLine.DrivingStep(Arrays.asList(start, corner)));
        steps.add(new DrivingRouteLine.DrivingStep(Arrays.asList(corner, end)));
        int distance = (int) Math.round(DistanceUtil.getDistance(start, corner) + DistanceUtil.getDistance(corner, end));
        return new DrivingRouteLine(new RouteNode(start), new RouteNode(end), Collections.unmodifiableList(steps), distance);
    }
}
