/*
 * Holds the base URLs of the log and app servers and the app identifiers named for WeChat and QQ.
 */
package com.telmenex.constant;

public class Constant {
    public final static String HTTP_LOG_URL = "https://op.vendor.example";
    public final static String HTTP_SERVER_URL = "https://app.vendor.example";
    public final static String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    public final static String QQ_APP_ID = "YOUR_QQ_APP_ID";
}
