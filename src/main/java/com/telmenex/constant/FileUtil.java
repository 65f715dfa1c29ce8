package com.telmenex.constant;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtil {

    private static int counter;

    /**
     * A new bare file name ending with extension (".jpg"), e.g. 20160301_102030_1.jpg.
     */
    public static synchronized String getTempFileName(String extension) {
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return time + "_" + (++counter) + extension;
    }
}
