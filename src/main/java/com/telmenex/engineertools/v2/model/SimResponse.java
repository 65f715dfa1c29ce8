/*
 * Holds one SIM card record and carries it between Android components. Gson or the setters fill
 * the three fields, and writeToParcel flattens them as int, String, String. CREATOR then rebuilds
 * an instance through the protected Parcel constructor, which must read them back in that same
 * order.
 */
package com.telmenex.engineertools.v2.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One SIM card of the installer (JSON id, iccid, phone). Also the type of a re-edit terminal's
 * sim_2G / sim_3G. Serializable as well, because maps of it go through Bundle.putSerializable.
 */
public class SimResponse implements Parcelable, Serializable {
    private int id;
    private String iccid;
    private String phone;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String toString() {
        return "SimResponse{" +
                "id=" + id +
                ", iccid='" + iccid + '\'' +
                ", phone='" + phone + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order the Parcel constructor reads them back. A null iccid or phone comes
        // back as null, because Parcel.writeString and readString carry null through.
        dest.writeInt(this.id);
        dest.writeString(this.iccid);
        dest.writeString(this.phone);
    }

    public SimResponse() {
    }

    protected SimResponse(Parcel in) {
        this.id = in.readInt();
        this.iccid = in.readString();
        this.phone = in.readString();
    }

    /**
     * Android looks up this public static field by name when it unparcels the class, for example
     * inside ReTerminal, so it must stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<SimResponse> CREATOR = new Parcelable.Creator<SimResponse>() {
        @Override
        public SimResponse createFromParcel(Parcel source) {
            return new SimResponse(source);
        }

        @Override
        public SimResponse[] newArray(int size) {
            return new SimResponse[size];
        }
    };
}
