/*
 * Plain data holder for a VIP vehicle's owner, filled through setters; only the name can be read
 * back here.
 */
package com.telmenex.klicenservice.model;

/**
 * The owner of a VIP vehicle.
 */
public class VehicleOwner {

    private int id;
    /**
     * Read through getName; id, phoneNumber and gender are only written.
     */
    private String name;
    private String phoneNumber;
    private String gender;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
