/*
 * A local stolen-vehicle area entry with an id, a name, a stolen count and a city risk value. It
 * is parcelable so that it can travel inside GetSecurityIndexResponse's area list. writeToParcel
 * writes the four fields in order and the Parcel constructor reads them back in the same order.
 * CREATOR is what createTypedArrayList uses to rebuild each element.
 */
package com.telmenex.klicenservice.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalRobberyArea implements Parcelable {
    private int id;

    private String name;

    private int stolen_number;

    private int cityrisk;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStolen_number(int stolen_number) {
        this.stolen_number = stolen_number;
    }

    public void setCityrisk(int cityrisk) {
        this.cityrisk = cityrisk;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getStolen_number() {
        return stolen_number;
    }

    public int getCityrisk() {
        return cityrisk;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order id, name, stolen_number, cityrisk must match the constructor below; a null
        // name is written and read back as null.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.stolen_number);
        dest.writeInt(this.cityrisk);
    }

    /**
     * Kept so that callers can build an instance without a Parcel, since the Parcel constructor
     * removes the implicit one.
     */
    public LocalRobberyArea() {
    }

    protected LocalRobberyArea(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.stolen_number = in.readInt();
        this.cityrisk = in.readInt();
    }

    /**
     * newArray only allocates the array, and createFromParcel delegates to the protected
     * constructor.
     */
    public static final Parcelable.Creator<LocalRobberyArea> CREATOR = new Parcelable.Creator<LocalRobberyArea>() {
        @Override
        public LocalRobberyArea createFromParcel(Parcel source) {
            return new LocalRobberyArea(source);
        }

        @Override
        public LocalRobberyArea[] newArray(int size) {
            return new LocalRobberyArea[size];
        }
    };
}
