/*
 * Holds the data for a remove-ticket update: the remove time, address, coordinates, the ids of the
 * terminals to remove, and the vehicle. Plain accessors set and read each field, with no defaults
 * or checks.
 */
package com.telmenex.engineertools.v2.model;

import java.util.ArrayList;

/**
 * Body for updating a remove ticket. The field names match the keys in the sample below. Unlike
 * the other models here, it is not Parcelable.
 */
public class UpdateRemoveTicketRequest {
    /**
     * remove_time : 0
     * remove_address : 111
     * latitude : 2
     * longitude : 3
     * remove_terminals : [1,2,3]
     */

    private int remove_time;
    private String remove_address;
    private double latitude;
    private double longitude;
    /**
     * Not created on demand, unlike RepairTicket's repair list. It stays null until
     * setRemove_terminals is called.
     */
    private ArrayList<Integer> remove_terminals;
    private InstallTicket.Vehicle vehicle;

    /**
     * An int here, while RepairTicket keeps its repair time as a long.
     */
    public int getRemove_time() {
        return remove_time;
    }

    public void setRemove_time(int remove_time) {
        this.remove_time = remove_time;
    }

    public String getRemove_address() {
        return remove_address;
    }

    public void setRemove_address(String remove_address) {
        this.remove_address = remove_address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Returns null if no list was set, so callers must set one before adding ids.
     */
    public ArrayList<Integer> getRemove_terminals() {
        return remove_terminals;
    }

    public void setRemove_terminals(ArrayList<Integer> remove_terminals) {
        this.remove_terminals = remove_terminals;
    }

    public InstallTicket.Vehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(InstallTicket.Vehicle vehicle) {
        this.vehicle = vehicle;
    }
}
