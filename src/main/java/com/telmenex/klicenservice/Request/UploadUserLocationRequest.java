/*
 * Carries a user's location report with name, time, coordinates, city and address, and can be
 * passed through a Parcel. writeToParcel packs the three strings into one array and the two
 * coordinates into another, then writes Time. CREATOR reads the arrays back and rebuilds the
 * object through setters that return this, so a single chained expression fills every field.
 */
package com.telmenex.klicenservice.Request;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadUserLocationRequest implements Parcelable {

    private String UserName;
    private int Time;
    private double Latitude;
    private double Longitude;
    private String City;
    private String Address;

    public String getUserName() {
        return UserName;
    }

    /**
     * Every setter returns the same instance so that calls can be chained, which createFromParcel
     * relies on.
     */
    public UploadUserLocationRequest setUserName(String userName) {
        UserName = userName;
        return this;
    }

    public int getTime() {
        return Time;
    }

    /**
     * Time is an int, and this class does not fix its unit.
     */
    public UploadUserLocationRequest setTime(int time) {
        Time = time;
        return this;
    }

    public double getLatitude() {
        return Latitude;
    }

    public UploadUserLocationRequest setLatitude(double latitude) {
        Latitude = latitude;
        return this;
    }

    public double getLongitude() {
        return Longitude;
    }

    public UploadUserLocationRequest setLongitude(double longitude) {
        Longitude = longitude;
        return this;
    }

    public String getCity() {
        return City;
    }

    public UploadUserLocationRequest setCity(String city) {
        City = city;
        return this;
    }

    public String getAddress() {
        return Address;
    }

    public UploadUserLocationRequest setAddress(String address) {
        Address = address;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The array positions are part of the format: the strings hold UserName, City and Address
        // at indexes 0, 1 and 2, and the doubles hold Latitude then Longitude. A null string
        // element is carried across as null.
        String[] strings = new String[]{this.UserName, this.City, this.Address};
        double[] doubles = new double[]{this.Latitude, this.Longitude};
        dest.writeStringArray(strings);
        dest.writeDoubleArray(doubles);
        dest.writeInt(this.Time);
    }

    public static final Creator<UploadUserLocationRequest> CREATOR = new Creator<UploadUserLocationRequest>() {
        @Override
        public UploadUserLocationRequest[] newArray(int size) {
            return new UploadUserLocationRequest[size];
        }

        @Override
        public UploadUserLocationRequest createFromParcel(Parcel source) {
            // The int is read only after both arrays, even though setTime comes first in the
            // chain, because the two array reads above run first. This matches the write order of
            // the arrays followed by Time.
            UploadUserLocationRequest request = new UploadUserLocationRequest();
            String[] strings = source.createStringArray();
            double[] doubles = source.createDoubleArray();
            return request.setTime(source.readInt()).setUserName(strings[0]).setCity(strings[1]).setAddress(strings[2]).setLatitude(doubles[0]).setLongitude(doubles[1]);
        }
    };
}
