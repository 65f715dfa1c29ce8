package com.telmenex.klicenservice.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A vehicle type (model) of one series. serverId is the id the ticket APIs take as vehicle_type;
 * batch is the group the type list shows it under (the model year, or "未知"). The field name
 * must stay declared here: SimpleArrayAdapter reads it by reflection (getDeclaredField("name")).
 */
public class Type implements Parcelable {
    private String name;
    private int serverId;
    private long serialId;
    private String batch;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setSerialId(long serialId) {
        this.serialId = serialId;
    }

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    @Override
    public String toString() {
        return "Type{" +
                "name='" + name + '\'' +
                ", serverId=" + serverId +
                ", serialId=" + serialId +
                ", batch='" + batch + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.serverId);
        dest.writeLong(this.serialId);
        dest.writeString(this.batch);
    }

    public Type() {
    }

    protected Type(Parcel in) {
        this.name = in.readString();
        this.serverId = in.readInt();
        this.serialId = in.readLong();
        this.batch = in.readString();
    }

    public static final Parcelable.Creator<Type> CREATOR = new Parcelable.Creator<Type>() {
        @Override
        public Type createFromParcel(Parcel source) {
            return new Type(source);
        }

        @Override
        public Type[] newArray(int size) {
            return new Type[size];
        }
    };
}
