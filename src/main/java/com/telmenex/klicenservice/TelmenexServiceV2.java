/*
 * Fetches vehicle location data from a fleet HTTP API and hands the parsed results to callbacks.
 * The last-report method and the time-range history method build Volley GET requests by hand. They
 * attach a ticket cookie through one shared static header map, parse the JSON envelope themselves
 * and convert each GPS point to Baidu coordinates with one shared static converter. The other
 * methods hand their requests to GetWithTicketExecutor. getDistanceBetweenVehicleAndUser chains a
 * one-shot device location lookup with loadLastLocationReport and measures the distance between
 * the two points.
 */
package com.telmenex.klicenservice;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyManager;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.reflect.TypeToken;
import com.telmenex.base.Preference;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.base.http.executor.GetWithTicketExecutor;
import com.telmenex.klicenservice.Response.CommonHttpResponse;
import com.telmenex.klicenservice.model.LocationReport;
import com.telmenex.logex.Log;
import com.telmenex.mapservice.Place;
import com.telmenex.mapservice.PositionService;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TelmenexServiceV2 {
    public static final String TAG = TelmenexServiceV2.class.getName();

    /**
     * Callback for loadLastLocationReport; the report is non-null only when the code is success
     * and both data and report exist, and every other path passes null.
     */
    public interface OnLoadReportResultListener {
        void onResult(CommonHttpResponse baseResult, LocationReport report);
    }

    /**
     * Callback for the time-range history; on failure both lists are null, on success both are
     * non-null but may be empty.
     */
    public interface OnLoadHistoryResultListener {
        void onResult(CommonHttpResponse baseResult, ArrayList<LocationReport> reports, ArrayList<LocationReport> stopedReports);
    }

    /**
     * RESULT_SUCCESS carries a computed distance; on RESULT_ERROR and RESULT_UNCERTAIN the
     * distance is 0, so callers must check resultCode before using it.
     */
    public interface OnGetDistanceBetweenVehicleAndUserListener {
        static final int RESULT_SUCCESS = 0;
        static final int RESULT_ERROR = 1;
        static final int RESULT_UNCERTAIN = 2;

        void onResult(int resultCode, double distance, Place fromPlace);
    }

    /**
     * Single converter shared by every parse in this class; each use sets the point with coord()
     * and reads it back with convert() in consecutive calls, relying on no other use landing
     * between them.
     */
    private static CoordinateConverter coordinateConverter = new CoordinateConverter();

    static {
        // The source type is fixed to GPS once at class load, so later uses only supply the point.
        coordinateConverter.from(CoordinateConverter.CoordType.GPS);
    }

    /**
     * Shared across calls: each hand-built request overwrites the one cookie entry with the
     * current ticket just before the request is created.
     */
    private static HashMap<String, String> cookieHeaders = new HashMap<String, String>(1);

    /**
     * Fetches the latest report from the given URL, expecting {code, data: {report, is_online,
     * is_position, is_valid, last_position_time}}, and delivers exactly one result per response or
     * error.
     */
    public static void loadLastLocationReport(Context context, String url, String requestTag, final OnLoadReportResultListener listener) {
        // 附加cookie
        cookieHeaders.put("cookie", "ticket=" + Preference.getInstance(context).getTickettoken());

        // 新建请求
        Request request = VolleyManager.RequestFactory.createGetRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jo) {

                Log.d(TAG, jo.toString());

                final CommonHttpResponse baseResult = new CommonHttpResponse();
                // A missing code field defaults to ERROR_CODE, so a body without code takes the
                // failure branch.
                baseResult.setCode(jo.optInt("code", CommonHttpResponse.ERROR_CODE));

                if (baseResult.getCode() == CommonHttpResponse.SUCCESS_CODE) {
                    baseResult.setMsg("成功");
                    try {
                        JSONObject joData = jo.optJSONObject("data");

                        if (joData == null) {
                            // Success with no data still reports a success code but a null report,
                            // so callers must handle null even when the code is success.
                            listener.onResult(baseResult, null);
                        } else {

                            JSONObject joLocation = joData.optJSONObject("report");

                            if (joLocation == null) {
                                listener.onResult(baseResult, null);
                            } else {

                                final LocationReport lr = new LocationReport();

                                // 将轨迹坐标系转换到百度坐标系
                                coordinateConverter.coord(new LatLng(joLocation.optDouble("latitude", 0), joLocation.optDouble("longitude", 0)));
                                // convert() returns the point set by coord() just above, now in
                                // Baidu coordinates; a missing latitude or longitude was defaulted
                                // to 0, so an absent point converts from (0, 0) instead of
                                // failing.
                                LatLng baiduLatLng = coordinateConverter.convert();

                                lr.setLatitude(baiduLatLng.latitude);
                                lr.setLongitude(baiduLatLng.longitude);
                                lr.setDatetime(joLocation.optLong("datetime"));
                                lr.setDirection(joLocation.optInt("direction"));
                                lr.setSpeed(joLocation.optInt("speed"));
                                lr.setMileage(joLocation.optInt("mileage"));
                                //是否在线
                                lr.setIsOnline(joData.optBoolean("is_online", false));
                                //是否定位
                                lr.setIsPosition(joData.optBoolean("is_position", false));
                                // The validity flag, like the online and positioning flags around
                                // it, is read from the data object and not from the nested report.
                                lr.setIsValid(joData.optBoolean("is_valid", false));
                                //上次定位时间
                                lr.setLastPositionTime(joData.optLong("last_position_time"));

                                // Without a position fix the speed is forced to 0; for example,
                                // speed 60 with is_position false arrives at the listener as 0.
                                if (!lr.isPosition()) {
                                    lr.setSpeed(0);
                                }

                                listener.onResult(baseResult, lr);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                        // Any exception in the try block ends here with a null report, including
                        // one thrown by the listener itself, in which case the listener is called
                        // a second time.
                        baseResult.setCode(CommonHttpResponse.ERROR_CODE);
                        baseResult.setMsg("车辆定位失败");

                        listener.onResult(baseResult, null);
                    }
                } else {
                    // Whatever non-success code the server sent is replaced by ERROR_CODE, so the
                    // original code never reaches the listener.
                    baseResult.setCode(CommonHttpResponse.ERROR_CODE);
                    baseResult.setMsg("车辆定位失败");

                    listener.onResult(baseResult, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.i(TAG, "error = " + error.toString());

                final CommonHttpResponse baseResult = new CommonHttpResponse();

                // With an HTTP response, its status code and raw body become the result; with no
                // network response at all the code is set to 408 and no message is set.
                if (error.networkResponse != null) {
                    baseResult.setCode(error.networkResponse.statusCode);
                    if (error.networkResponse.data != null) {
                        // The body bytes are decoded with the platform default charset.
                        baseResult.setMsg(new String(error.networkResponse.data));
                    }
                } else {
                    baseResult.setCode(408);
                }

                listener.onResult(baseResult, null);
            }
        }, cookieHeaders, requestTag);

        // Caching is turned off, so every call hits the server for the current location instead of
        // reusing a cached response.
        request.setShouldCache(false);

        // 执行请求
        VolleyManager.executeRequest(context, request);


    }

    /**
     * Loads the track between startTime and endTime, which go into the query unchanged, and splits
     * it into moving points from normal_reports and parking stops from parking_reports.
     */
    public static void loadHistoryReport(final Context context,
                                         final int vehicle,
                                         final long startTime,
                                         final long endTime,
                                         final String requestTag,
                                         final OnLoadHistoryResultListener listener) {

        // Overwrites the shared cookie entry with the current ticket before this request is built.
        cookieHeaders.put("cookie", "ticket=" + Preference.getInstance(context).getTickettoken());

        String url = "https://app.fleetservice.example" + "/api/vehicle/" + vehicle + "/location/history/";
        url += "?start_time=" + startTime;
        url += "&end_time=" + endTime;

        // 新建请求
        Request request = VolleyManager.RequestFactory.createGetRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jo) {

                Log.d(TAG, jo.toString());

                final CommonHttpResponse baseResult = new CommonHttpResponse();
                baseResult.setCode(jo.optInt("code", CommonHttpResponse.ERROR_CODE));

                if (baseResult.getCode() == CommonHttpResponse.SUCCESS_CODE) {
                    baseResult.setMsg("成功");
                    try {
                        // Unlike the lookups in loadLastLocationReport, getJSONObject and
                        // getJSONArray throw when data or either array is missing, which sends the
                        // whole response to the parse-failure branch.
                        JSONObject joData = jo.getJSONObject("data");

                        JSONArray jaLocationList = joData.getJSONArray("normal_reports");
                        final ArrayList<LocationReport> locationReports = new ArrayList<LocationReport>();

                        // Each moving point copies position, time, direction, speed and mileage,
                        // in the order of the server array.
                        for (int i = 0; i < jaLocationList.length(); i++) {

                            LocationReport tmpReport = new LocationReport();

                            JSONObject joLocation = jaLocationList.getJSONObject(i);

                            // 将轨迹坐标系转换到百度坐标系
                            coordinateConverter.coord(new LatLng(joLocation.optDouble("latitude", 0), joLocation.optDouble("longitude", 0)));
                            LatLng baiduLatLng = coordinateConverter.convert();

                            tmpReport.setLatitude(baiduLatLng.latitude);
                            tmpReport.setLongitude(baiduLatLng.longitude);
                            tmpReport.setDatetime(joLocation.optLong("datetime"));
                            tmpReport.setDirection(joLocation.optInt("direction"));
                            tmpReport.setSpeed(joLocation.optInt("speed"));
                            tmpReport.setMileage(joLocation.optInt("mileage"));

                            locationReports.add(tmpReport);
                        }

                        JSONArray jaStopedLocationList = joData.getJSONArray("parking_reports");
                        final ArrayList<LocationReport> stopedLocationReports = new ArrayList<LocationReport>();

                        for (int i = 0; i < jaStopedLocationList.length(); i++) {

                            LocationReport tmpReport = new LocationReport();

                            // Each parking entry nests its point under report, while the start and
                            // end parking times sit on the outer entry; only position and datetime
                            // are copied from the point, and direction, speed and mileage are not
                            // set.
                            JSONObject joLocation = jaStopedLocationList.getJSONObject(i).getJSONObject("report");

                            // 将轨迹坐标系转换到百度坐标系
                            coordinateConverter.coord(new LatLng(joLocation.optDouble("latitude", 0), joLocation.optDouble("longitude", 0)));
                            LatLng baiduLatLng = coordinateConverter.convert();

                            tmpReport.setLatitude(baiduLatLng.latitude);
                            tmpReport.setLongitude(baiduLatLng.longitude);
                            tmpReport.setDatetime(joLocation.optLong("datetime"));

                            tmpReport.setStartParkingTime(jaStopedLocationList.getJSONObject(i).optLong("start_parking_time"));
                            tmpReport.setEndParkingTime(jaStopedLocationList.getJSONObject(i).optLong("end_parking_time"));

                            stopedLocationReports.add(tmpReport);
                        }

                        // Both lists are delivered only after both loops finish, so a single
                        // parking entry without a report throws and discards every point already
                        // parsed.
                        listener.onResult(baseResult, locationReports, stopedLocationReports);

                    } catch (Exception e) {
                        e.printStackTrace();

                        baseResult.setCode(CommonHttpResponse.ERROR_CODE);
                        baseResult.setMsg("车辆位置解析失败");

                        listener.onResult(baseResult, null, null);
                    }
                } else {
                    // A non-success code gets a different message from the parse-failure path, and
                    // the server's own code is again replaced by ERROR_CODE.
                    baseResult.setCode(CommonHttpResponse.ERROR_CODE);
                    baseResult.setMsg("获取车辆位置失败");

                    listener.onResult(baseResult, null, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Every transport error, with or without an HTTP status, becomes ERROR_CODE with
                // one fixed message, unlike loadLastLocationReport, which passes the status
                // through.
                final CommonHttpResponse baseResult = new CommonHttpResponse();
                baseResult.setCode(CommonHttpResponse.ERROR_CODE);
                baseResult.setMsg("服务器访问拒绝");

                listener.onResult(baseResult, null, null);
            }
        }, cookieHeaders, requestTag);

        // 执行请求
        VolleyManager.executeRequest(context, request);
    }

    /**
     * Overload keyed by a travel id: it reads a different endpoint and lets GetWithTicketExecutor
     * parse the body as a list of LatLng, with no GPS-to-Baidu conversion, unlike the time-range
     * version.
     */
    public static void loadHistoryReport(final Context context,final long travelId,
                                         final String requestTag,
                                         final OnRequestCompletedListener listener) {
        String url = "https://app.fleetservice.example" + String.format("/social/travel/%d/point/",travelId);
        new GetWithTicketExecutor()
                .setContext(context)
                .setTag(requestTag)
                .setUrl(url)
                .setListener(listener)
                .setResponseType(new TypeToken<ArrayList<LatLng>>(){}.getType())
                .execute();
    }

    /**
     * Chains two asynchronous steps: first a device location fix, then the vehicle's last report.
     * The user's Place is returned as fromPlace on every path except an exception in the outer
     * step, where it is null.
     */
    public static void getDistanceBetweenVehicleAndUser(Context context, final int vehicleID, final String requestTag, final OnGetDistanceBetweenVehicleAndUserListener listener) {
        new PositionService(context, new PositionService.OnGetLocationResultListener() {
            @Override
            public void onResult(final Place place) {
                try {
                    // Without a device location the call ends at once with RESULT_ERROR, and no
                    // vehicle request is sent.
                    if (place == null) {
                        listener.onResult(OnGetDistanceBetweenVehicleAndUserListener.RESULT_ERROR, 0, place);
                    } else {

                        //生成请求url

                        String url = "https://app.fleetservice.example" + String.format("/api/vehicle/%d/location/last/", vehicleID);

                        // Reusing loadLastLocationReport means the vehicle point has already been
                        // converted to Baidu coordinates before the distance is measured.
                        TelmenexServiceV2.loadLastLocationReport(context.getApplicationContext(), url,requestTag, new OnLoadReportResultListener() {
                            @Override
                            public void onResult(CommonHttpResponse baseResult, LocationReport report) {
                                try {
                                    if (baseResult.getCode() != CommonHttpResponse.SUCCESS_CODE) {
                                        listener.onResult(OnGetDistanceBetweenVehicleAndUserListener.RESULT_ERROR, 0, place);
                                    } else {
                                        if (report == null) {
                                            listener.onResult(OnGetDistanceBetweenVehicleAndUserListener.RESULT_ERROR, 0, place);
                                        } else {
                                            // An invalid or offline vehicle yields
                                            // RESULT_UNCERTAIN with distance 0 instead of an
                                            // error, so a stale last position is never measured.
                                            if (!report.isValid() || !report.isOnline()) {
                                                listener.onResult(OnGetDistanceBetweenVehicleAndUserListener.RESULT_UNCERTAIN, 0, place);
                                            } else {
                                                if (place == null) {
                                                    listener.onResult(OnGetDistanceBetweenVehicleAndUserListener.RESULT_ERROR, 0, place);
                                                } else {

                                                    LatLng latLngVehicle = new LatLng(report.getLatitude(), report.getLongitude());

                                                    LatLng latLngUser = new LatLng(place.getLatitude(), place.getLongitude());

                                                    // Distance comes from DistanceUtil between the user
                                                    // point and the vehicle point; identical points give
                                                    // 0, which the caller can tell apart from a failure
                                                    // only by resultCode.
                                                    double distance = DistanceUtil.getDistance(latLngUser, latLngVehicle);
                                                    listener.onResult(OnGetDistanceBetweenVehicleAndUserListener.RESULT_SUCCESS, distance, place);
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // A failure while computing or delivering the result is
                                    // reported as RESULT_ERROR, still carrying the user's place.
                                    listener.onResult(OnGetDistanceBetweenVehicleAndUserListener.RESULT_ERROR, 0, place);
                                }
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onResult(OnGetDistanceBetweenVehicleAndUserListener.RESULT_ERROR, 0, null);
                }
            }
        })
                .onlyOnce()
                .requestMyLocation();
    }

    /**
     * Triggers the vehicle's refresh endpoint and returns only the CommonHttpResponse envelope; no
     * location report is parsed here.
     */
    public static void refreshVehicle(Context context,final int vehicleID,final String requestTag,final OnRequestCompletedListener listener){
        String url = "https://app.fleetservice.example" + String.format("/api/vehicle/%d/location/refresh/",vehicleID);
        new GetWithTicketExecutor()
                .setContext(context)
                .setUrl(url)
                .setTag(requestTag)
                .setListener(listener)
                .setResponseType(CommonHttpResponse.class)
                .execute();
    }
}
