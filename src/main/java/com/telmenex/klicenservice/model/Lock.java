package com.telmenex.klicenservice.model;

/**
 * An electronic fence of one vehicle: a circle of radius metres around a point (GPS
 * coordinates). id is given by the server when the fence is created.
 */
public class Lock {

    private int id;
    private int vehicle;
    private String name;
    private double latitude;
    private double longitude;
    private int radius;

    public int getId() {
        return id;
    }

    public int getVehicle() {
        return vehicle;
    }

    public void setVehicle(int vehicle) {
        this.vehicle = vehicle;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
