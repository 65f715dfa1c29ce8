package com.telmenex.klicenservice.Response;

/**
 * Answer of POST /api/addvehicle/: code 0 and the new vehicle's id, or an error code and msg.
 */
public class AddVehicleResponse {

    private int code;
    private String msg;
    private int id;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getId() {
        return id;
    }
}
