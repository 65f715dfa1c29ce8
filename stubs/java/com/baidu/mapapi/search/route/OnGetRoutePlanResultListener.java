/* Stand-in for the Baidu map SDK (not served here): receives route results on the main thread. */
package com.baidu.mapapi.search.route;

public interface OnGetRoutePlanResultListener {
    void onGetDrivingRouteResult(DrivingRouteResult result);
}
