/*
 * Opens the dialer with the number filled in; the user still has to place the call.
 */
package com.telmenex.constant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 拨打电话
 */
public class PhoneCallUtil {

    /**
     * 打开拨号界面并填好号码，由用户确认拨出；号码是否为空由调用方检查
     *
     * @param context 上下文
     * @param phone 电话号码
     */
    public static void toDial(Context context, String phone) {
        // A null phone throws here.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
