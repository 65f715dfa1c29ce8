package com.telmenex.klicenservice.Response;

import com.telmenex.klicenservice.model.VehicleReport;

import java.util.ArrayList;

/**
 * Answer of GET /alarm/report/: one VehicleReport per day of the asked period, in data.
 */
public class GetVehicleReportResponse {

    private int code;
    private String msg;
    private ArrayList<VehicleReport> data;

    public ArrayList<VehicleReport> getData() {
        return data;
    }
}
