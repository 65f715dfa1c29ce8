/*
 * Holds the values for adding a vehicle as plain fields with getters and setters, with no
 * parceling and no checks; any field left unset stays 0 for the numbers and null for the strings.
 */
package com.telmenex.klicenservice.Request;

public class AddVehicleRequest {

    /**
     * brand is kept as a long value rather than as text, and it is stored exactly as given.
     */
    private long brand;

    private String engine_number;

    private long mileage;

    private String plate_number;

    /**
     * purchase_date is a long whose unit this class does not fix; it is stored and returned
     * unchanged.
     */
    private long purchase_date;

    /**
     * vehicletype is an int code, and nothing here checks its range.
     */
    private int vehicletype;

    private String vin;

    public void setBrand(long brand) {
        this.brand = brand;
    }

    public void setPurchase_date(long purchase_date) {
        this.purchase_date = purchase_date;
    }

    public void setEngine_number(String engine_number) {
        this.engine_number = engine_number;
    }

    public void setPlate_number(String plate_number) {
        this.plate_number = plate_number;
    }

    public void setVehicletype(int vehicletype) {
        this.vehicletype = vehicletype;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public long getBrand() {
        return brand;
    }

    public long getPurchase_date() {
        return purchase_date;
    }

    public String getEngine_number() {
        return engine_number;
    }

    public String getPlate_number() {
        return plate_number;
    }

    public int getVehicletype() {
        return vehicletype;
    }

    public String getVin() {
        return vin;
    }

    /**
     * mileage is a long with no lower bound, so negative values pass through as given.
     */
    public long getMileage() {
        return mileage;
    }

    public void setMileage(long mileage) {
        this.mileage = mileage;
    }
}
