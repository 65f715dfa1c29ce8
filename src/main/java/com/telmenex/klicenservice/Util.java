/*
 * Small shared helpers: date formatting through one shared SimpleDateFormat, an inclusive range
 * check, a tri-state Boolean-to-int mapping and the query-string builder used for the app-settings
 * request.
 */
package com.telmenex.klicenservice;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Util
{
    // 时间转换
    private static final SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
    /**
     * Both formatDate methods reset the pattern on the one shared formatter; the class-level
     * synchronized keeps one caller's applyPattern from affecting another caller's format.
     */
    public static synchronized String formatDate(long milli)
    {
        sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(milli));
    }

    public static synchronized String formatDate(long milli,String formatStr)
    {
        sdf.applyPattern(formatStr);
        return sdf.format(new Date(milli));
    }

    public static boolean checkInRange(int checkNumber,int from,int to)
    {
        return (checkNumber>=from) && (checkNumber<=to);
    }

    public static int boolean2Int(Boolean b)
    {
        // null maps to -1, true to 1 and false to 0.
        return b==null?-1:b?1:0;
    }

    public static String appendToUrl(String oriUrl,String propertyName,Object propertyValue)
    {
        if((oriUrl==null)||(propertyName==null))
            return null;

        if(propertyValue!=null)
        {

            String valueText= propertyValue.toString();

            if(propertyValue instanceof Boolean)
            {
                valueText= Integer.toString(boolean2Int((Boolean) propertyValue));
            }

            // A URL ending in ? gets the pair directly, and any other URL gets & first: x? plus
            // a=1 gives x?a=1, then b=true gives x?a=1&b=1.
            if(oriUrl.endsWith("?"))
            {
                oriUrl+=propertyName+"="+valueText;
            }
            else
            {
                oriUrl+="&"+propertyName+"="+valueText;
            }
        }
        return oriUrl;
    }
}
