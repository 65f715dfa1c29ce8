package com.telmenex.klicenservice.model;

/**
 * Body of POST /ts/error/: one error log of the app, with where and when it happened.
 */
public class UploadLog {

    private String app_version;
    private String device;
    private String os_version;
    private long time;
    private String log;

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setLog(String log) {
        this.log = log;
    }
}
