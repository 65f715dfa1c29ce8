/*
 * Describes one alarm event: its id, time, position, and its level, type and description as text.
 * The two enums name the alarm kinds and severities, and the static maps give each constant a
 * Chinese label. setLevel and setType store that label rather than the enum, so getLevel and
 * getType return strings. The object is parcelled as three arrays (longs, doubles, strings), and
 * CREATOR reads them back by fixed index.
 */
package com.telmenex.klicenservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class Alarm implements Parcelable {

    /**
     * Every constant here has an entry in the alarmType map; a constant added without an entry
     * would make setType store null.
     */
    public enum AlarmType {
        SPEEDING,
        PARKING_TIMEOUT,
        ENTER_AREA,
        LEAVE_AREA,
        TOWING,
        UNCHARGING,
        LOW_VOLTAGE,
        COLLISION,
        HIJACK,
        ILLEGAL_OPEN,
        SHAKING,
        PARKING,
        SPEEDING_IN_AREA,
        SPEEDING_IN_ROAD,
        YAWING,
        ILLEGAL_START
    }

    /**
     * Each of the five levels has a label in alarmLevel; a level added without a label would
     * likewise make setLevel store null.
     */
    public enum AlarmLevel{
        CUSTOM,
        WARNING,
        CRITICAL,
        ALERT,
        EMERGENCY
    }

    /**
     * Filled once in the static block below and afterwards only read, through setLevel.
     */
    private final static HashMap<AlarmLevel,String> alarmLevel = new HashMap<>();

    static {
        alarmLevel.put(AlarmLevel.CUSTOM,"自定义");
        alarmLevel.put(AlarmLevel.WARNING,"警告");
        alarmLevel.put(AlarmLevel.CRITICAL,"严重");
        alarmLevel.put(AlarmLevel.ALERT,"警示");
        alarmLevel.put(AlarmLevel.EMERGENCY,"紧急");
    }

    private final static HashMap<AlarmType,String> alarmType = new HashMap<>();

    static {
        alarmType.put(AlarmType.SPEEDING,"超速");
        alarmType.put(AlarmType.PARKING_TIMEOUT,"停车超时");
        alarmType.put(AlarmType.ENTER_AREA,"进入辖区");
        alarmType.put(AlarmType.LEAVE_AREA,"离开辖区");
        alarmType.put(AlarmType.TOWING,"拖车");
        alarmType.put(AlarmType.UNCHARGING,"电源断开");
        alarmType.put(AlarmType.LOW_VOLTAGE,"电池低电压");
        alarmType.put(AlarmType.COLLISION,"碰撞");
        alarmType.put(AlarmType.HIJACK,"劫警");
        alarmType.put(AlarmType.ILLEGAL_OPEN,"非法开门");
        alarmType.put(AlarmType.SHAKING,"震动");
        alarmType.put(AlarmType.PARKING,"停车");
        alarmType.put(AlarmType.SPEEDING_IN_AREA,"辖区内超速");
        alarmType.put(AlarmType.SPEEDING_IN_ROAD,"线路超速");
        alarmType.put(AlarmType.YAWING,"偏航");
        alarmType.put(AlarmType.ILLEGAL_START,"非法启动");
    }

    private long id;
    private long datetime;
    private double latitude;
    private double longitude;
    private String level;
    private String type;
    private String description;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public String getLevel() {
        return level;
    }

    /**
     * Stores the label looked up for the enum, so the enum itself is not kept; a null argument
     * gives a null level because no null key is put into the map. For example, WARNING is stored
     * as its label string, and getLevel returns that string.
     */
    public void setLevel(AlarmLevel level) {
        this.level = alarmLevel.get(level);
    }

    public String getType() {
        return type;
    }

    /**
     * Performs the same lookup as setLevel but against the type map, so COLLISION, for example, is
     * stored as its label.
     */
    public void setType(AlarmType type) {
        this.type = alarmType.get(type);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Index layout: the longs hold id then datetime, the doubles hold latitude then longitude,
        // and the strings hold level, type and description; createFromParcel depends on these
        // positions.
        long[] longs = new long[]{this.id,this.datetime};
        double[] doubles = new double[]{this.latitude,this.longitude};
        String[] strings = new String[]{this.level,this.type,description};
        dest.writeLongArray(longs);
        dest.writeDoubleArray(doubles);
        dest.writeStringArray(strings);
    }

    public static final Creator<Alarm> CREATOR = new Creator<Alarm>() {
        @Override
        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }

        @Override
        public Alarm createFromParcel(Parcel source) {
            // Fields are assigned directly because setLevel and setType accept only enums, not the
            // label strings already held in the parcel.
            Alarm alarm = new Alarm();
            long[] longs = source.createLongArray();
            alarm.id = longs[0];
            alarm.datetime = longs[1];
            double[] doubles = source.createDoubleArray();
            alarm.latitude = doubles[0];
            alarm.longitude = doubles[1];
            String[] strings = source.createStringArray();
            alarm.level = strings[0];
            alarm.type = strings[1];
            alarm.description = strings[2];
            return alarm;
        }
    };
}
