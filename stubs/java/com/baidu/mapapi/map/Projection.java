/* Stand-in for the Baidu map SDK (not served here): Web Mercator pixels of 256-pixel tiles at a zoom level. */
package com.baidu.mapapi.map;

class Projection {

    static double x(double longitude, float zoom) {
        return (longitude + 180.0) / 360.0 * world(zoom);
    }

    static double y(double latitude, float zoom) {
        double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * world(zoom);
    }

    static double longitude(double x, float zoom) {
        return x / world(zoom) * 360.0 - 180.0;
    }

    static double latitude(double y, float zoom) {
        double n = Math.PI - 2 * Math.PI * y / world(zoom);
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }

    private static double world(float zoom) {
        return 256.0 * Math.pow(2, zoom);
    }
}
