/*
 * A plain holder for vehicle alarm settings: start and end values for the launch alarm, on/off
 * flags for the launch, defense, battery and crash alarms, and ids for the defense and launch
 * alarms. It has no parceling and no validation; unset ints stay 0 and unset flags stay false.
 */
package com.telmenex.klicenservice.model;

public class AlarmSetting {

    private int id;
    /**
     * launch_alarm_start and launch_alarm_end are ints; this class enforces no unit and no
     * ordering between them.
     */
    private int launch_alarm_start;
    private int launch_alarm_end;
    private boolean launch_alarm;
    private boolean defense_alarm;
    private boolean battery_alarm;
    private boolean crash_alarm;
    /**
     * defense_alarm_id and launch_alarm_id are independent of id and of the matching boolean
     * flags, and nothing here keeps them consistent.
     */
    private int defense_alarm_id;
    private int launch_alarm_id;

    public void setId(int id) {
        this.id = id;
    }

    public void setLaunch_alarm_start(int launch_alarm_start) {
        this.launch_alarm_start = launch_alarm_start;
    }

    public void setLaunch_alarm_end(int launch_alarm_end) {
        this.launch_alarm_end = launch_alarm_end;
    }

    public void setLaunch_alarm(boolean launch_alarm) {
        this.launch_alarm = launch_alarm;
    }

    public void setDefense_alarm(boolean defense_alarm) {
        this.defense_alarm = defense_alarm;
    }

    public void setBattery_alarm(boolean battery_alarm) {
        this.battery_alarm = battery_alarm;
    }

    public void setCrash_alarm(boolean crash_alarm) {
        this.crash_alarm = crash_alarm;
    }

    public int getId() {
        return id;
    }

    public int getLaunch_alarm_start() {
        return launch_alarm_start;
    }

    public int getLaunch_alarm_end() {
        return launch_alarm_end;
    }

    public boolean isLaunch_alarm() {
        return launch_alarm;
    }

    public boolean isDefense_alarm() {
        return defense_alarm;
    }

    public boolean isBattery_alarm() {
        return battery_alarm;
    }

    public boolean isCrash_alarm() {
        return crash_alarm;
    }

    public int getDefense_alarm_id() {
        return defense_alarm_id;
    }

    public void setDefense_alarm_id(int defense_alarm_id) {
        this.defense_alarm_id = defense_alarm_id;
    }

    public int getLaunch_alarm_id() {
        return launch_alarm_id;
    }

    public void setLaunch_alarm_id(int launch_alarm_id) {
        this.launch_alarm_id = launch_alarm_id;
    }
}
