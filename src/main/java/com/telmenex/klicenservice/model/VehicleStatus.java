/*
 * Carries the two flags of a position report and is Parcelable, so it can travel inside an Intent
 * or Bundle between components.
 */
package com.telmenex.klicenservice.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The state a position report found the vehicle in: ignition (acc) on or off, and whether it was
 * armed (defense).
 */
public class VehicleStatus implements Parcelable {

    private boolean acc;
    private boolean defense;

    @Override
    public String toString() {
        return "VehicleStatus{" + "acc=" + acc + ", defense=" + defense + '}';
    }

    public VehicleStatus() {
    }

    /**
     * Reads the flags in the same order writeToParcel writes them, acc then defense; any non-zero
     * byte counts as true.
     */
    protected VehicleStatus(Parcel in) {
        acc = in.readByte() != 0;
        defense = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag goes out as one byte, 1 for true and 0 for false, and the two must stay in
        // this order for the Parcel constructor to read them back.
        dest.writeByte(acc ? (byte) 1 : (byte) 0);
        dest.writeByte(defense ? (byte) 1 : (byte) 0);
    }

    public static final Creator<VehicleStatus> CREATOR = new Creator<VehicleStatus>() {
        @Override
        public VehicleStatus createFromParcel(Parcel source) {
            return new VehicleStatus(source);
        }

        @Override
        public VehicleStatus[] newArray(int size) {
            return new VehicleStatus[size];
        }
    };
}
