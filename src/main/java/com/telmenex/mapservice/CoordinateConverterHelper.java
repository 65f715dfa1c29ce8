package com.telmenex.mapservice;

import com.baidu.mapapi.model.LatLng;

/**
 * Converts Baidu BD09LL coordinates back to GPS (WGS-84), which the Baidu SDK does not offer:
 * BD-09 to GCJ-02 by the inverse of Baidu's offset, then GCJ-02 to WGS-84 by refining a guess
 * until the forward GCJ-02 offset of the guess lands on the point (within about a millimetre).
 * Outside China GCJ-02 equals WGS-84.
 */
public class CoordinateConverterHelper {

    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    public static LatLng bd09llToGps(double latitude, double longitude) {
        double x = longitude - 0.0065;
        double y = latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return gcjToWgs(z * Math.sin(theta), z * Math.cos(theta));
    }

    private static LatLng gcjToWgs(double latitude, double longitude) {
        double lat = latitude, lng = longitude;
        for (int i = 0; i < 10; i++) {
            double[] gcj = wgsToGcj(lat, lng);
            double dLat = gcj[0] - latitude, dLng = gcj[1] - longitude;
            lat -= dLat;
            lng -= dLng;
            if (Math.abs(dLat) < 1e-8 && Math.abs(dLng) < 1e-8) {
                break;
            }
        }
        return new LatLng(lat, lng);
    }

    private static double[] wgsToGcj(double lat, double lng) {
        if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new double[]{lat, lng};
        }
        double x = lng - 105.0, y = lat - 35.0;
        double wave = (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x)) + wave
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x)) + wave
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lat + dLat, lng + dLng};
    }
}
