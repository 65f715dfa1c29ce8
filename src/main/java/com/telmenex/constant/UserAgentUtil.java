/*
 * Builds a pipe-separated user agent string from the app version name, the Android release, the
 * device brand and model and the default display size, or returns null if any lookup fails.
 */
package com.telmenex.constant;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

public class UserAgentUtil {
    public static String get(Context ctx) {
        StringBuilder userAgent = new StringBuilder();
        String result = null;
        try {
            PackageManager manager = ctx.getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(ctx.getPackageName(), 0);
            // Width and height are the pixel sizes the default display reports at call time, so
            // they can change with orientation.
            Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // The two branches differ only in the second field: IM for the package name tested
            // here and a fixed app tag for every other package, giving
            // MOBILE|IM|versionName|ANDROID|release|brand|model|widthxheight.
            if (ctx.getPackageName().contentEquals("com.telmenex.engineertools"))
            {
                userAgent.append("MOBILE|")
                        .append("IM|")
                        .append(packageInfo.versionName).append("|")
                        .append("ANDROID|")
                        .append(Build.VERSION.RELEASE).append("|")
                        .append(Build.BRAND).append("|")
                        .append(Build.MODEL).append("|")
                        .append(display.getWidth()).append("x")
                        .append(display.getHeight());
            }
            else {
                userAgent.append("MOBILE|")
                        .append("TELMENEX|")
                        .append(packageInfo.versionName).append("|")
                        .append("ANDROID|")
                        .append(Build.VERSION.RELEASE).append("|")
                        .append(Build.BRAND).append("|")
                        .append(Build.MODEL).append("|")
                        .append(display.getWidth()).append("x")
                        .append(display.getHeight());
            }
            // Reached only when every lookup succeeded; an exception such as NameNotFoundException
            // from getPackageInfo leaves result null rather than a partial string.
            result = userAgent.toString();
        }
        catch (Exception ex) {
        }
        return result;
    }
}
