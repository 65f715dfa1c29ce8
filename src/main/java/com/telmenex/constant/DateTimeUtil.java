/*
 * Formats and parses timestamps, mostly through Util.formatDate, and derives month and day
 * numbers, week bounds, relative "time ago" labels and the current season. Inputs are epoch
 * milliseconds or Date objects, and the Calendar-based methods work in the default time zone.
 * getDateString is the shared rule for plain dates: its handling of zero and negative times
 * carries over to getNowDateString, getCalendarDateString and compare.
 */
package com.telmenex.constant;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Calendar java和android中都是返回的当前时区的时间
 * 所以Calendar中的很多与时区相关的参数也是受时区影响的.
 * */
public class DateTimeUtil {


    /**
     * 获取当前日期和时间格式字符串
     */
    public static String getNowMinuteString() {
        return Util.formatDate(Calendar.getInstance().getTimeInMillis(), "yyyy-MM-dd HH:mm");
    }

    public static String getNowDateString() {
        return getDateString(Calendar.getInstance().getTimeInMillis());
    }

    public static String getCalendarMinuteString(Calendar calendar) {
        return Util.formatDate(calendar.getTimeInMillis(), "yyyy-MM-dd HH:mm");
    }

    public static String getCalendarDateString(Calendar calendar) {
        return getDateString(calendar.getTimeInMillis());
    }

    public static String getDateString(long timeMills) {
        String result = null;
        // Negative input gives null, exactly 0 (the epoch) gives an empty string, and anything
        // else gives a yyyy-MM-dd date, so 0 can stand for "no date".
        if (timeMills < 0) {
            result = null;
        } else if (timeMills == 0) {
            result = "";
        } else {
            result = Util.formatDate(timeMills, "yyyy-MM-dd");
        }
        return result;
    }

    public static String getMinuteString(long timeMills) {
        Calendar c = Calendar.getInstance();
        // The Calendar is only a way to reuse getCalendarMinuteString; the output matches
        // formatting timeMills directly with the yyyy-MM-dd HH:mm pattern.
        c.setTimeInMillis(timeMills);
        return getCalendarMinuteString(c);
    }

    public static String getMinuteOnlyString(long timeMills) {
        return Util.formatDate(timeMills, "HH:mm");
    }

    /**
     * 获取时间中的月份,1-12
     */
    public static int getMonthOnly(long timeMills) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMills);
        // Calendar.MONTH counts from 0, so a January timestamp gives 0 + 1 = 1.
        return c.get(Calendar.MONTH) + 1;
    }

    /***
     *获取时间中的天数,1-31
     */
    public static int getDayOfMonthOnly(long timeMills) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMills);
        return c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 将格式为yyyy-MM-dd的日期字符串解析为毫秒数,解析失败返回-1
     */
    public static long parseDateString(String dateStr) {
        long result = -1;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            // Null or malformed input throws inside the try and leaves result at -1; a valid
            // string gives midnight of that day in the default time zone.
            result = formatter.parse(dateStr).getTime();
        } catch (Exception e) {
        }
        return result;
    }


    /**
     * 获取多久以前
     */
    public static String getSmartDateString(long timeMillis) {
        String result;
        // Zero and negative times give an empty string rather than a label.
        if (timeMillis <= 0) {
            result = "";
        } else {
            // Whole seconds elapsed; a time in the future gives a negative value and lands in the
            // first branch.
            int secondsDiff = (int) ((System.currentTimeMillis() - timeMillis) / 1000);
            // The labels read just now, then N minutes, hours, days, months or years ago, with
            // months of 30 days and years of 12 such months. Integer division rounds down, so 5400
            // seconds gives 5400 / 3600 = 1 hour ago, and exactly 3600 seconds still reads 60
            // minutes ago.
            if (secondsDiff < 60) {
                result = "刚才";
            } else if (secondsDiff <= 3600) {
                result = secondsDiff / 60 + "分钟前";
            } else if (secondsDiff <= 3600 * 24) {
                result = secondsDiff / 60 / 60 + "小时前";
            } else if (secondsDiff <= 30 * 3600 * 24) {
                result = secondsDiff / 60 / 60 / 24 + "天前";
            } else if (secondsDiff <= 12 * 30 * 3600 * 24) {
                result = secondsDiff / 60 / 60 / 24 / 30 + "月前";
            } else {
                result = secondsDiff / 60 / 60 / 24 / 30 / 12 + "年前";
            }
        }
        return result;
    }


    /**
     * 获取周一时间
     */
    public static Date getFirstDayOfWeek(Date dateTime) {
        Calendar c = new GregorianCalendar();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.setTime(dateTime);
        // Only the weekday changes and the time of day of dateTime is kept; because Monday is the
        // first day, a Sunday input moves back six days to its own week's Monday.
        c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek()); // Monday
        return c.getTime();
    }

    /**
     * 获取周日时间
     */
    public static Date getLastDayOfWeek(Date dateTime) {
        Calendar c = new GregorianCalendar();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.setTime(dateTime);
        // Calendar.SUNDAY is 1, so Monday's value 2 plus six gives 8, which the lenient calendar
        // resolves to six days after the same week's Monday.
        c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek() + 6); // Sunday
        return c.getTime();
    }


    /**
     * 将时间转化为"yyyy年MM月dd日 HH:mm:ss"形式的字符串
     */
    public static String getChineseDateTimeString(long timeMillis) {
        return Util.formatDate(timeMillis, "yyyy年MM月dd日 HH:mm:ss");
    }


    /**
     * 按天比较两个日期
     */
    public static int compare(Date dateTime1, Date dateTime2) {
        // Compares day strings, so two times on the same calendar day give 0, and the zero-padded
        // yyyy-MM-dd order follows the dates; only the sign of the String.compareTo result has
        // meaning.
        return DateTimeUtil.getDateString(dateTime1.getTime()).compareTo(DateTimeUtil.getDateString(dateTime2.getTime()));
    }


    public static String getSeason() { //获取季节
        Calendar calendar = Calendar.getInstance();
        // Counted from March, so March to May is spring and December to February is winter.
        int month = (calendar.get(Calendar.MONTH) + 10) % 12;

        String result;
        // After the shift, June (5) becomes 15 % 12 = 3 and reads summer, and February (1) becomes
        // 11 and falls to winter; the labels are spring, summer, autumn and winter.
        if (month <= 2)
            result = "春季";
        else if (month <= 5)
            result = "夏季";
        else if (month <= 8)
            result = "秋季";
        else
            result = "冬季";

        return result;
    }
}
