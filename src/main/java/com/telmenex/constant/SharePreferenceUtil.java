package com.telmenex.constant;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in the app's one SharedPreferences file.
 */
public class SharePreferenceUtil {

    private static final String PREFERENCE_NAME = "telmenex_preference";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * @return the stored value, or null when the key was never put or was removed
     */
    public static String get(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    public static void remove(Context context, String key) {
        getPreferences(context).edit().remove(key).apply();
    }
}
