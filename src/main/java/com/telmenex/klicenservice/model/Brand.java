package com.telmenex.klicenservice.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A vehicle brand of the vehicle type chooser: server id, name, whether it is from the truck list,
 * the first letter it is grouped under, the icon's URL and, once loaded, the icon itself.
 */
public class Brand implements Parcelable {
    private long id;
    private String name;
    private boolean istruck;
    private String firstLetter;
    private String imagepath;
    private Bitmap icon;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isIstruck() {
        return istruck;
    }

    public void setIstruck(boolean istruck) {
        this.istruck = istruck;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public String getImagepath() {
        return imagepath;
    }

    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    @Override
    public String toString() {
        return "Brand{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", istruck=" + istruck +
                ", firstLetter='" + firstLetter + '\'' +
                ", imagepath='" + imagepath + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the fields back in this order. A null icon is written as a
        // null marker.
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeByte(this.istruck ? (byte) 1 : (byte) 0);
        dest.writeString(this.firstLetter);
        dest.writeString(this.imagepath);
        dest.writeParcelable(this.icon, flags);
    }

    public Brand() {
    }

    protected Brand(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.istruck = in.readByte() != 0;
        this.firstLetter = in.readString();
        this.imagepath = in.readString();
        this.icon = in.readParcelable(Bitmap.class.getClassLoader());
    }

    public static final Parcelable.Creator<Brand> CREATOR = new Parcelable.Creator<Brand>() {
        @Override
        public Brand createFromParcel(Parcel source) {
            return new Brand(source);
        }

        @Override
        public Brand[] newArray(int size) {
            return new Brand[size];
        }
    };
}
