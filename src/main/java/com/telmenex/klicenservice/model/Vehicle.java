/*
 * Holds one fleet vehicle as a plain data object filled in through setters, with its brand,
 * series, type, optional owner and a growing list of bound terminals.
 */
package com.telmenex.klicenservice.model;

import java.util.ArrayList;

/**
 * A vehicle of the fleet list. dataSource 1 is the user's own vehicle list, 0 a VIP vehicle
 * (with owner and bound terminals). Times are milliseconds, mileages kilometres.
 */
public class Vehicle {

    private int dataSource;
    private int id;
    private String plateNumber;
    private String vin;
    private String engineNumber;
    private String color;
    private long mileage;
    private long maintainMileage;
    /**
     * Milliseconds, as the class comment says; it stays 0 until setPurchaseTime is called.
     */
    private long purchaseTime;
    private Brand brand;
    private Series series;
    private Type type;
    private VehicleOwner owner;
    /**
     * Created once with the object and never replaced, so a caller holding the list from
     * getTerminals sees later addTerminal calls.
     */
    private final ArrayList<Terminal> terminals = new ArrayList<>();

    public void setDataSource(int dataSource) {
        this.dataSource = dataSource;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public void setEngineNumber(String engineNumber) {
        this.engineNumber = engineNumber;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setMileage(long mileage) {
        this.mileage = mileage;
    }

    public void setMaintainMileage(long maintainMileage) {
        this.maintainMileage = maintainMileage;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setBrand(Brand brand) {
        this.brand = brand;
    }

    public void setSeries(Series series) {
        this.series = series;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public VehicleOwner getOwner() {
        return owner;
    }

    public void setOwner(VehicleOwner owner) {
        this.owner = owner;
    }

    /**
     * Returns the live list, not a copy, so adding to or removing from it changes this vehicle's
     * terminals.
     */
    public ArrayList<Terminal> getTerminals() {
        return terminals;
    }

    /**
     * Appends without checking for duplicates, so adding the same terminal twice lists it twice.
     */
    public void addTerminal(Terminal terminal) {
        terminals.add(terminal);
    }
}
