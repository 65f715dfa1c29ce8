/*
 * Stand-in for Umeng push's UmengRegistrar (vendor SDK 2.x, not served). Plain, no network: the
 * registration id is a random token made on the device when push is first enabled and kept in
 * the app's private preferences.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UmengRegistrar {

    private static final String PREFERENCES = "umeng_registrar_stand_in";
    private static final String KEY_ID = "registration_id";

    static void register(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        if (preferences.getString(KEY_ID, null) == null) {
            preferences.edit().putString(KEY_ID, UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    /**
     * The registration id, or "" before push has been enabled.
     */
    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY_ID, "");
    }
}
