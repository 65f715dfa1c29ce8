package com.telmenex.navigationbar;

/**
 * Shared navigation-bar style. The application sets these once at start; the base activity and
 * fragments read them whenever a bar is shown.
 */
public class Constant {
    public static int titleBackgroundColor = 0xff009688;
    public static int titleForegroundColor = 0xffffffff;
    /**
     * Resource id of the default back (home) icon, 0 when none is set.
     */
    public static int homeIconResourceID = 0;
}
