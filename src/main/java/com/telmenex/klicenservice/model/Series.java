/*
 * A vehicle series that the chooser can pass between components as a Parcelable. writeToParcel and
 * the Parcel constructor move id, name and brandId in the same order, so a new field has to be
 * added to both at the same position.
 */
package com.telmenex.klicenservice.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A vehicle series of one brand. The server lists series by name only, so id stays 0 unless set.
 */
public class Series implements Parcelable {
    /**
     * No setter exists; the Parcel constructor is the only shown code that assigns it.
     */
    private long id;
    private String name;
    private long brandId;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBrandId(long brandId) {
        this.brandId = brandId;
    }

    @Override
    public String toString() {
        return "Series{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", brandId=" + brandId +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeLong(this.brandId);
    }

    public Series() {
    }

    /**
     * Reads the fields back in write order; a null name written by writeString comes back as null.
     */
    protected Series(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.brandId = in.readLong();
    }

    public static final Parcelable.Creator<Series> CREATOR = new Parcelable.Creator<Series>() {
        @Override
        public Series createFromParcel(Parcel source) {
            return new Series(source);
        }

        @Override
        public Series[] newArray(int size) {
            return new Series[size];
        }
    };
}
