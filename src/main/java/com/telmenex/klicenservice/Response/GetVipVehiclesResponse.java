package com.telmenex.klicenservice.Response;

import java.util.ArrayList;

/**
 * Answer of GET /api/vehiclelist/?query&page&number: one page of the VIP vehicles whose plate,
 * VIN or owner matches the query, shaped like the vip_data items of the plain vehicle list.
 */
public class GetVipVehiclesResponse {

    private int code;
    private String msg;
    private ArrayList<VipVehicle> data;

    public ArrayList<VipVehicle> getData() {
        return data;
    }

    public static class VipVehicle {
        private int id;
        private String plate_number;
        private String vin;
        private String engine_number;
        private String color;
        private long mileage;
        private long purchase_date;
        private VehicleType vehicle_type;
        private Owner vehicle_owner;
        private ArrayList<TerminalItem> terminals;

        public String getPlate_number() {
            return plate_number;
        }
    }

    public static class VehicleType {
        private int id;
        private int brand_id;
        private String brand;
        private String icon;
        private String serial;
        private String model;
    }

    public static class Owner {
        private int id;
        private String name;
        private String phone;
        private String gender;
    }

    public static class TerminalItem {
        private int id;
        private String name;
    }
}
