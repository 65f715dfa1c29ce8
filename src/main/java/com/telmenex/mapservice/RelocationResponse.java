package com.telmenex.mapservice;

/**
 * Gson form of GET /api/vehicle/{id}/location/last/: code, then data.report with the vehicle's
 * last reported position (GPS coordinates).
 */
public class RelocationResponse {

    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private Report report;

        public Report getReport() {
            return report;
        }
    }

    public static class Report {
        private double latitude;
        private double longitude;

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
