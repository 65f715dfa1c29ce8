/*
 * Carries app notification and alarm settings through Android's Parcel mechanism so they can be
 * handed between components. writeToParcel flattens the seven fields in a fixed order, with each
 * boolean as one byte and the two alarm bounds as ints. The Parcel constructor reads them back in
 * that same order, and CREATOR is what the platform calls to rebuild an instance. The writes and
 * the reads must stay in step: adding or moving a field on one side only shifts every later value.
 */
package com.telmenex.klicenservice.Request;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdateAppSettingRequest implements Parcelable {

    /**
     * 签到推送
     */
    private boolean signLimitTheDay;
    /**
     * 提前签到推送
     */
    private boolean signLimitPreDay;
    /**
     * 是否启用消息推送
     */
    private boolean pushMsg;
    /**
     * 是否启用短信接收
     */
    private boolean shortMsg;
    /**
     * 告警起始时间
     */
    private int alarmTimeBucketStart;
    /**
     * 告警结束时间
     */
    private int alarmTimeBucketEnd;
    /**
     * 是否启用火警告警
     */
    private boolean fireAlarm;

    public boolean isSignLimitTheDay() {
        return signLimitTheDay;
    }

    public void setSignLimitTheDay(boolean signLimitTheDay) {
        this.signLimitTheDay = signLimitTheDay;
    }

    public boolean isSignLimitPreDay() {
        return signLimitPreDay;
    }

    public void setSignLimitPreDay(boolean signLimitPreDay) {
        this.signLimitPreDay = signLimitPreDay;
    }

    public boolean isPushMsg() {
        return pushMsg;
    }

    public void setPushMsg(boolean pushMsg) {
        this.pushMsg = pushMsg;
    }

    public boolean isShortMsg() {
        return shortMsg;
    }

    public void setShortMsg(boolean shortMsg) {
        this.shortMsg = shortMsg;
    }

    /**
     * The alarm bucket start and end are plain ints, and nothing here checks that start is before
     * end or limits either value.
     */
    public int getAlarmTimeBucketStart() {
        return alarmTimeBucketStart;
    }

    public void setAlarmTimeBucketStart(int alarmTimeBucketStart) {
        this.alarmTimeBucketStart = alarmTimeBucketStart;
    }

    public int getAlarmTimeBucketEnd() {
        return alarmTimeBucketEnd;
    }

    public void setAlarmTimeBucketEnd(int alarmTimeBucketEnd) {
        this.alarmTimeBucketEnd = alarmTimeBucketEnd;
    }

    public boolean isFireAlarm() {
        return fireAlarm;
    }

    public void setFireAlarm(boolean fireAlarm) {
        this.fireAlarm = fireAlarm;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean becomes byte 1 for true and byte 0 for false, and the read side treats any
        // non-zero byte as true.
        dest.writeByte(this.signLimitTheDay ? (byte) 1 : (byte) 0);
        dest.writeByte(this.signLimitPreDay ? (byte) 1 : (byte) 0);
        dest.writeByte(this.pushMsg ? (byte) 1 : (byte) 0);
        dest.writeByte(this.shortMsg ? (byte) 1 : (byte) 0);
        dest.writeInt(this.alarmTimeBucketStart);
        dest.writeInt(this.alarmTimeBucketEnd);
        dest.writeByte(this.fireAlarm ? (byte) 1 : (byte) 0);
    }

    /**
     * Kept explicit because declaring the Parcel constructor removes the implicit no-arg
     * constructor that callers need.
     */
    public UpdateAppSettingRequest() {
    }

    /**
     * Reads in exactly the write order: the four flag bytes, then the two alarm ints, then
     * fireAlarm last.
     */
    protected UpdateAppSettingRequest(Parcel in) {
        this.signLimitTheDay = in.readByte() != 0;
        this.signLimitPreDay = in.readByte() != 0;
        this.pushMsg = in.readByte() != 0;
        this.shortMsg = in.readByte() != 0;
        this.alarmTimeBucketStart = in.readInt();
        this.alarmTimeBucketEnd = in.readInt();
        this.fireAlarm = in.readByte() != 0;
    }

    /**
     * The platform uses this to rebuild instances; newArray only allocates an array of the given
     * size filled with nulls.
     */
    public static final Creator<UpdateAppSettingRequest> CREATOR = new Creator<UpdateAppSettingRequest>() {
        @Override
        public UpdateAppSettingRequest createFromParcel(Parcel source) {
            return new UpdateAppSettingRequest(source);
        }

        @Override
        public UpdateAppSettingRequest[] newArray(int size) {
            return new UpdateAppSettingRequest[size];
        }
    };
}
