/*
 * Holds one day's driving summary (average speed, seconds driven, mileage and the day as text) and
 * turns the text day into a Date when asked.
 */
package com.telmenex.klicenservice.model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VehicleReport {
    private int average_speed;
    private int drive_seconds;
    private String intraday_date;
    private int intraday_mileage;

    public void setAverage_speed(int average_speed) {
        this.average_speed = average_speed;
    }

    public void setDrive_seconds(int drive_seconds) {
        this.drive_seconds = drive_seconds;
    }

    public void setIntraday_date(String intraday_date) {
        this.intraday_date = intraday_date;
    }

    public void setIntraday_mileage(int intraday_mileage) {
        this.intraday_mileage = intraday_mileage;
    }

    public int getAverage_speed() {
        return average_speed;
    }

    public int getDrive_seconds() {
        return drive_seconds;
    }

    public String getIntraday_date() {
        return intraday_date;
    }

    public int getIntraday_mileage() {
        return intraday_mileage;
    }

    /**
     * Parses intraday_date with the pattern yyyy-MM-dd, building a new formatter on each call. Any
     * failure, such as a null date string or text like "12/05", is swallowed and gives null, so
     * callers must check the result.
     */
    public Date getDate() {
        Date date = null;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            date = formatter.parse(getIntraday_date());
        } catch (Exception ignored) {
        }
        return date;
    }
}
