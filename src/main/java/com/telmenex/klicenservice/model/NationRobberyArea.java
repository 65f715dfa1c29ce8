/*
 * Holds one city's figures as a plain bean: an id, the city name, stolen and found counts, an
 * average index and a picture string. It can be passed between Android components as a Parcelable.
 * writeToParcel writes the six fields in declaration order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order, so both must change together.
 */
package com.telmenex.klicenservice.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NationRobberyArea implements Parcelable {
    private int id;
    private String city;
    private int stolen_number;
    private int find_number;
    private double average_index;
    private String picture;

    public void setId(int id) {
        this.id = id;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setStolen_number(int stolen_number) {
        this.stolen_number = stolen_number;
    }

    public void setFind_number(int find_number) {
        this.find_number = find_number;
    }

    public void setAverage_index(double average_index) {
        this.average_index = average_index;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public int getId() {
        return id;
    }

    public String getCity() {
        return city;
    }

    public int getStolen_number() {
        return stolen_number;
    }

    public int getFind_number() {
        return find_number;
    }

    public double getAverage_index() {
        return average_index;
    }

    public String getPicture() {
        return picture;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the ints, strings and double in declaration order; city and picture may be null and
     * come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.city);
        dest.writeInt(this.stolen_number);
        dest.writeInt(this.find_number);
        dest.writeDouble(this.average_index);
        dest.writeString(this.picture);
    }

    public NationRobberyArea() {
    }

    /**
     * Reads in the order writeToParcel wrote; stolen_number and find_number are both ints, so
     * swapping their two reads would silently swap the counts instead of failing.
     */
    protected NationRobberyArea(Parcel in) {
        this.id = in.readInt();
        this.city = in.readString();
        this.stolen_number = in.readInt();
        this.find_number = in.readInt();
        this.average_index = in.readDouble();
        this.picture = in.readString();
    }

    /**
     * Android uses this static creator to rebuild instances from a parcel and to allocate arrays
     * of them.
     */
    public static final Parcelable.Creator<NationRobberyArea> CREATOR = new Parcelable.Creator<NationRobberyArea>() {
        @Override
        public NationRobberyArea createFromParcel(Parcel source) {
            return new NationRobberyArea(source);
        }

        @Override
        public NationRobberyArea[] newArray(int size) {
            return new NationRobberyArea[size];
        }
    };
}
