/*
 * Holds the logged-in account as a plain data object and is Parcelable, so the whole user can be
 * passed inside an Intent or Bundle and rebuilt on the other side.
 */
package com.telmenex.loginservice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The logged-in user, built from the login answer and kept in TheApplication.currentUser.
 */
public class User implements Parcelable {

    private int id;
    private int type;
    private String name;
    private String company;
    private String nickName;

    public User() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: id, type, name, company,
     * nickName; a field added to one side must be added to the other at the same position, or
     * every later value shifts.
     */
    protected User(Parcel in) {
        id = in.readInt();
        type = in.readInt();
        name = in.readString();
        company = in.readString();
        nickName = in.readString();
    }

    /**
     * Android uses this creator to rebuild a User from a Parcel, through the protected Parcel
     * constructor.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor's read order field for field.
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(company);
        dest.writeString(nickName);
    }
}
