/*
 * Holds one vehicle position report as a mutable bean: time, coordinates, motion figures, status,
 * alarms, address, parking times and online/position/valid flags. It can be passed between Android
 * components as a Parcelable. Callers fill it through setters. writeToParcel flattens the fields
 * in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that
 * same order, so the two must change together. The nested LocationReportEntry gives column names
 * for keeping some of the fields in a table.
 */
package com.telmenex.klicenservice.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import java.util.ArrayList;

public class LocationReport implements Parcelable {
    /**
     * Column name constants for a table of reports; extending BaseColumns adds the standard _ID
     * and _COUNT names. Terminal name, vehicle status, alarms, end parking time, last position
     * time and the three flags have no column here.
     */
    public static abstract class LocationReportEntry implements BaseColumns {
        public static final String COLUMN_NAME_DATETIME = "datetime";
        public static final String COLUMN_NAME_LATITUDE = "latitude";
        public static final String COLUMN_NAME_LONGITUDE = "longitude";
        public static final String COLUMN_NAME_SPEED = "speed";
        public static final String COLUMN_NAME_DIRECTION = "direction";
        public static final String COLUMN_NAME_MILEAGE = "mileage";
        public static final String COLUMN_NAME_ALTITUDE = "altitude";
        public static final String COLUMN_NAME_ACCELERATION = "acceleration";
        public static final String COLUMN_NAME_ADDRESS = "address";
        public static final String COLUMN_NAME_START_PARKING_TIME =
                "start_parking_time";
    }

    private String terminalName;
    private long datetime;
    private double latitude;
    private double longitude;
    private int speed;
    private int direction;
    private int mileage;
    private int altitude;
    private double acceleration;
    private VehicleStatus vehicleStatus;
    /**
     * Null until setAlarms is called with a list; the parcel round trip keeps a null list as null.
     */
    private ArrayList<Alarm> alarms;
    private String address;
    private long startParkingTime;
    private long endParkingTime;
    /**
     * These last fields, like the ones above, have no value until set: longs start at 0 and
     * booleans at false.
     */
    private long lastPositionTime;
    private boolean isOnline;
    private boolean isPosition;
    private boolean isValid;
    
    @Override
    public String toString() {
        return "LocationReport{" + "terminalName='" + terminalName + '\'' +
                ", datetime=" + datetime + ", latitude=" + latitude +
                ", longitude=" + longitude + ", speed=" + speed +
                ", direction=" + direction + ", mileage=" + mileage +
                ", altitude=" + altitude + ", acceleration=" + acceleration +
                ", vehicleStatus=" + vehicleStatus + ", alarms=" + alarms +
                ", address='" + address + '\'' +
                ", startParkingTime=" + startParkingTime + ", endParkingTime="
                + endParkingTime + ", lastPositionTime=" + lastPositionTime +
                ", isOnline=" + isOnline + ", isPosition=" + isPosition + '}';
    }
    
    public boolean isOnline() {
        return this.isOnline;
    }
    
    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }
    
    public boolean isPosition() {
        return this.isPosition;
    }
    
    public void setIsPosition(boolean isPosition) {
        this.isPosition = isPosition;
    }
    
    public boolean isValid() {
        return this.isValid;
    }
    
    public void setIsValid(boolean isValid) {
        this.isValid = isValid;
    }
    
    public long getLastPositionTime() {
        return this.lastPositionTime;
    }
    
    public void setLastPositionTime(long lastPositionTime) {
        this.lastPositionTime = lastPositionTime;
    }
    
    public long getStartParkingTime() {
        return this.startParkingTime;
    }
    
    public void setStartParkingTime(long startParkingTime) {
        this.startParkingTime = startParkingTime;
    }
    
    public long getEndParkingTime() {
        return this.endParkingTime;
    }
    
    public void setEndParkingTime(long endParkingTime) {
        this.endParkingTime = endParkingTime;
    }
    
    /**
     * Replaces a null address with the empty string and stores it back, so the returned value is
     * never null and callers need no null check; this getter can change the field.
     */
    public String getAddress() {
        if (address == null)
            address = "";
        return address;
    }
    
    public void setAddress(String address) {
        this.address = address;
    }
    
    /**
     * True only for a non-null, non-empty address, so an unset address and an empty one both give
     * false; unlike getAddress it never writes the field.
     */
    public boolean hasAddress() {
        return this.address != null && !"".equals(this.address);
    }
    
    public String getTerminalName() {
        return terminalName;
    }
    
    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }
    
    public long getDatetime() {
        return datetime;
    }
    
    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }
    
    public double getLatitude() {
        return latitude;
    }
    
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
    
    public double getLongitude() {
        return longitude;
    }
    
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
    
    public int getSpeed() {
        return speed;
    }
    
    public void setSpeed(int speed) {
        this.speed = speed;
    }
    
    public int getDirection() {
        return direction;
    }
    
    public void setDirection(int direction) {
        this.direction = direction;
    }
    
    public int getMileage() {
        return mileage;
    }
    
    public void setMileage(int mileage) {
        this.mileage = mileage;
    }
    
    public int getAltitude() {
        return altitude;
    }
    
    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }
    
    public double getAcceleration() {
        return acceleration;
    }
    
    public void setAcceleration(double acceleration) {
        this.acceleration = acceleration;
    }
    
    public VehicleStatus getVehicleStatus() {
        return vehicleStatus;
    }
    
    public void setVehicleStatus(VehicleStatus vehicleStatus) {
        this.vehicleStatus = vehicleStatus;
    }
    
    public ArrayList<Alarm> getAlarms() {
        return alarms;
    }
    
    public void setAlarms(ArrayList<Alarm> alarms) {
        this.alarms = alarms;
    }
    
    /**
     * Builds an empty report to be filled field by field: numbers start at zero, booleans at false
     * and object fields at null.
     */
    public LocationReport() {
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * Writes all eighteen fields in declaration order; the Parcel constructor reads them in this
     * exact order, so a new field must be added at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.terminalName);
        dest.writeLong(this.datetime);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeInt(this.speed);
        dest.writeInt(this.direction);
        dest.writeInt(this.mileage);
        dest.writeInt(this.altitude);
        dest.writeDouble(this.acceleration);
        // The nested status is written with flags 0; a null status goes in as null and reads back
        // as null.
        dest.writeParcelable(this.vehicleStatus, 0);
        dest.writeTypedList(this.alarms);
        // Writes the raw field, which may be null, so the copy keeps null rather than the empty
        // string getAddress would give.
        dest.writeString(this.address);
        dest.writeLong(this.startParkingTime);
        dest.writeLong(this.endParkingTime);
        dest.writeLong(this.lastPositionTime);
        // Each boolean takes one byte, 1 for true and 0 for false; the constructor turns any
        // non-zero byte back into true.
        dest.writeByte(this.isOnline ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPosition ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isValid ? (byte) 1 : (byte) 0);
    }
    
    /**
     * Rebuilds a report by reading values in the order writeToParcel wrote them; a read of the
     * wrong type or in the wrong place would shift every later field.
     */
    protected LocationReport(Parcel in) {
        this.terminalName = in.readString();
        this.datetime = in.readLong();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.speed = in.readInt();
        this.direction = in.readInt();
        this.mileage = in.readInt();
        this.altitude = in.readInt();
        this.acceleration = in.readDouble();
        // VehicleStatus's class loader is passed so the parcel can find that type's creator.
        this.vehicleStatus = in.readParcelable(VehicleStatus.class.getClassLoader());
        // Rebuilds the list through Alarm.CREATOR, giving null if a null list was written.
        this.alarms = in.createTypedArrayList(Alarm.CREATOR);
        this.address = in.readString();
        this.startParkingTime = in.readLong();
        this.endParkingTime = in.readLong();
        this.lastPositionTime = in.readLong();
        this.isOnline = in.readByte() != 0;
        this.isPosition = in.readByte() != 0;
        this.isValid = in.readByte() != 0;
    }
    
    /**
     * Android looks up this static field to unparcel the class: createFromParcel hands the parcel
     * to the protected constructor, and newArray makes an array of the given size filled with
     * nulls.
     */
    public static final Parcelable.Creator<LocationReport> CREATOR =
            new Parcelable.Creator<LocationReport>() {
                @Override
                public LocationReport createFromParcel(Parcel source) {
                    return new LocationReport(source);
                }
                
                @Override
                public LocationReport[] newArray(int size) {
                    return new LocationReport[size];
                }
            };
}
