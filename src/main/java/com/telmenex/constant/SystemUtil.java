/*
 * Reads the app's version name and display metrics through the given context. getScreenWidth is
 * the same value as getScrreenWidthPixels.
 */
package com.telmenex.constant;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

public class SystemUtil {

    /**
     * The versionName from the manifest, or "" when it cannot be read.
     */
    public static String getVersion(Context context) {
        try {
            // Flags 0 asks only for the basic package info, which includes versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static int getScrreenWidthPixels(Context context) {
        // Raw pixels from the resources' display metrics, not dp.
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScrreenHeightPixels(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    /**
     * Same result as getScrreenWidthPixels.
     */
    public static int getScreenWidth(Context context) {
        return getScrreenWidthPixels(context);
    }

    /**
     * dp to pixels, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = getDisplayMetrics(context).density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 3dp at density
        // 1.5 gives 4.5 + 0.5 = 5, and 10dp gives 15.5, which becomes 15.
        return (int) (dpValue * scale + 0.5f);
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
