/*
 * Value object for one map point that travels between components as a Parcelable, chiefly inside
 * MapService's broadcasts; its coordinates are fixed at construction, while title, address and
 * city can be set afterwards.
 */
package com.telmenex.mapservice;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place on the map in BD09LL coordinates: a search result, a location fix or a chosen point.
 * poiExtra is never null; a search result's phone number is in it under "phone".
 */
public class Place implements Parcelable {

    private double latitude;
    private double longitude;
    private String title;
    private String address;
    private String city;
    /**
     * Searches store extra values here, such as a phone number, so Place needs no separate field
     * for each extra.
     */
    private Bundle poiExtra = new Bundle();

    public Place(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Returns the Bundle itself, so a putString on it changes this place.
     */
    public Bundle getPoiExtra() {
        return poiExtra;
    }

    @Override
    public String toString() {
        return "Place{" + "title='" + title + '\'' + ", address='" + address + '\'' + ", city='" + city + '\''
                + ", latitude=" + latitude + ", longitude=" + longitude + ", poiExtra=" + poiExtra + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor's read order field for field; a mismatch
        // shifts every later value.
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(title);
        dest.writeString(address);
        dest.writeString(city);
        // Written whole, with whatever keys a search put into it.
        dest.writeBundle(poiExtra);
    }

    protected Place(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
        title = in.readString();
        address = in.readString();
        city = in.readString();
        // The class loader lets the Bundle rebuild any Parcelable values stored in it.
        poiExtra = in.readBundle(Place.class.getClassLoader());
    }

    public static final Creator<Place> CREATOR = new Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel source) {
            return new Place(source);
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };
}
