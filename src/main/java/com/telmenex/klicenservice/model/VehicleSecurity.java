/*
 * Holds a vehicle's security summary as a bean: an anti-theft flag, a safety level string, a float
 * index and a demand flag. It can be passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor, reached through CREATOR, handle the four fields in the
 * same order.
 */
package com.telmenex.klicenservice.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VehicleSecurity implements Parcelable {
    private boolean electronic_guard_against_theft;
    private String safety_level;
    private float vehicle_index;
    private boolean demand;

    public void setElectronic_guard_against_theft(boolean electronic_guard_against_theft) {
        this.electronic_guard_against_theft = electronic_guard_against_theft;
    }

    public void setSafety_level(String safety_level) {
        this.safety_level = safety_level;
    }

    public void setVehicle_index(float vehicle_index) {
        this.vehicle_index = vehicle_index;
    }

    public void setDemand(boolean demand) {
        this.demand = demand;
    }

    public boolean isElectronic_guard_against_theft() {
        return electronic_guard_against_theft;
    }

    public String getSafety_level() {
        return safety_level;
    }

    public float getVehicle_index() {
        return vehicle_index;
    }

    public boolean isDemand() {
        return demand;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean takes one byte, 1 for true and 0 for false; the sequence byte, string,
        // float, byte must match the reads in the constructor.
        dest.writeByte(this.electronic_guard_against_theft ? (byte) 1 : (byte) 0);
        dest.writeString(this.safety_level);
        dest.writeFloat(this.vehicle_index);
        dest.writeByte(this.demand ? (byte) 1 : (byte) 0);
    }

    public VehicleSecurity() {
    }

    /**
     * Reads back in the written order; any non-zero byte becomes true, so a stored 1 restores true
     * and 0 restores false.
     */
    protected VehicleSecurity(Parcel in) {
        this.electronic_guard_against_theft = in.readByte() != 0;
        this.safety_level = in.readString();
        this.vehicle_index = in.readFloat();
        this.demand = in.readByte() != 0;
    }

    /**
     * Android uses this static creator to unparcel instances and to allocate arrays of the given
     * size.
     */
    public static final Parcelable.Creator<VehicleSecurity> CREATOR = new Parcelable.Creator<VehicleSecurity>() {
        @Override
        public VehicleSecurity createFromParcel(Parcel source) {
            return new VehicleSecurity(source);
        }

        @Override
        public VehicleSecurity[] newArray(int size) {
            return new VehicleSecurity[size];
        }
    };
}
