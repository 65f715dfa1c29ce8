/*
 * Null-or-empty checks, a null-to-empty default, and date formatting handed to another Util.
 */
package com.telmenex.constant;

import java.util.Collection;

public class Util {

    public static boolean isNullOrEmpty(String s) {
        // Whitespace-only strings count as not empty.
        return s == null || s.length() == 0;
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * null becomes "", any other string is returned as it is.
     */
    public static String nullToDefault(String s) {
        return s == null ? "" : s;
    }

    public static String formatDate(long milli, String formatStr) {
        // Fully qualified because this class is also named Util.
        return com.telmenex.klicenservice.Util.formatDate(milli, formatStr);
    }
}
