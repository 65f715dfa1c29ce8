package com.telmenex.klicenservice.Request;

/**
 * Body of POST /api/updatevehicle/: the vehicle's id and its new data, with the same fields as
 * AddVehicleRequest. Nothing here checks the input.
 */
public class EditVehicleRequest {

    private int id;
    private long brand;
    private String engine_number;
    private long mileage;
    private String plate_number;
    private long purchase_date;
    private int vehicletype;
    private String vin;

    public void setId(int id) {
        this.id = id;
    }

    public void setBrand(long brand) {
        this.brand = brand;
    }

    public void setEngine_number(String engine_number) {
        this.engine_number = engine_number;
    }

    public void setMileage(long mileage) {
        this.mileage = mileage;
    }

    public void setPlate_number(String plate_number) {
        this.plate_number = plate_number;
    }

    public void setPurchase_date(long purchase_date) {
        this.purchase_date = purchase_date;
    }

    public void setVehicletype(int vehicletype) {
        this.vehicletype = vehicletype;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }
}
