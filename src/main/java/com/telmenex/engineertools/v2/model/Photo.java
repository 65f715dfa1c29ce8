package com.telmenex.engineertools.v2.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A photo taken for a ticket, kept on the phone until it is uploaded. url is the local file path,
 * whose name ends with the capture time yyyyMMddHHmmss before the extension. terminalid is 0 for
 * photos that do not belong to a terminal. Parcelable for single photos in a Bundle, Serializable
 * and Gson for the photo maps.
 */
public class Photo implements Parcelable, Serializable {

    /**
     * What the photo shows. The order is sent to the server: TicketService.uploadPhoto sends
     * ordinal() as the image type of VIN (0), TYPE (1) and the K3 papers (6, 7, 8), the same
     * numbers as InstallPhotoFragment's request codes. Terminal (2), repair (3) and other (4)
     * photos get fixed types there.
     */
    public enum TYPE {
        VIN,
        TYPE,
        TERMINAL_ID,
        OTHER1,
        OTHER2,
        OTHER3,
        K3_RC,
        K3_DL,
        K3_BI,
        INSTALL_LOCATION,
        WIRING,
        REPAIR1,
        REPAIR2,
        REPAIR3
    }

    private int id;
    private int ticketid;
    private long terminalid;
    private TYPE type;
    private String url;
    private boolean isUpload;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTicketid() {
        return ticketid;
    }

    public void setTicketid(int ticketid) {
        this.ticketid = ticketid;
    }

    public long getTerminalid() {
        return terminalid;
    }

    public void setTerminalid(long terminalid) {
        this.terminalid = terminalid;
    }

    public TYPE getType() {
        return type;
    }

    public void setType(TYPE type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setIsUpload(boolean isUpload) {
        this.isUpload = isUpload;
    }

    @Override
    public String toString() {
        return "Photo{" +
                "id=" + id +
                ", ticketid=" + ticketid +
                ", terminalid=" + terminalid +
                ", type=" + type +
                ", url='" + url + '\'' +
                ", isUpload=" + isUpload +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the fields back in this order. A null type is written as -1.
        dest.writeInt(this.id);
        dest.writeInt(this.ticketid);
        dest.writeLong(this.terminalid);
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeString(this.url);
        dest.writeByte(this.isUpload ? (byte) 1 : (byte) 0);
    }

    public Photo() {
    }

    protected Photo(Parcel in) {
        this.id = in.readInt();
        this.ticketid = in.readInt();
        this.terminalid = in.readLong();
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : TYPE.values()[tmpType];
        this.url = in.readString();
        this.isUpload = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel source) {
            return new Photo(source);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
