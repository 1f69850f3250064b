/*
 * Converts, produces and compares date strings with SimpleDateFormat, using Locale.CHINA and the
 * default time zone. A new formatter is built on each call, so no formatter instance is shared
 * between threads.
 */
package com.fenvetix.shanghutong.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateUtil {

    private static final String DAY_PATTERN = "yyyy-MM-dd";

    /**
     * 把 from 格式的时间串转为 to 格式; 解析失败时原样返回
     */
    public static String format(String time, String from, String to) {
        try {
            // A null or unparseable time, or an invalid pattern, lands in the catch, and the input
            // comes back unchanged.
            Date date = new SimpleDateFormat(from, Locale.CHINA).parse(time);
            return new SimpleDateFormat(to, Locale.CHINA).format(date);
        } catch (Exception e) {
            return time;
        }
    }

    /**
     * @return 可选的最早日期: 一年前的今天, yyyy-MM-dd
     */
    public static String getMaxStartTime() {
        Calendar calendar = Calendar.getInstance();
        // Calendar clamps the day, so a leap day maps to the last day of February one year
        // earlier.
        calendar.add(Calendar.YEAR, -1);
        return new SimpleDateFormat(DAY_PATTERN, Locale.CHINA).format(calendar.getTime());
    }

    /**
     * @return 可选的最晚日期: 今天, yyyy-MM-dd
     */
    public static String getMaxEndTime() {
        return new SimpleDateFormat(DAY_PATTERN, Locale.CHINA).format(new Date());
    }

    /**
     * @return 两个 yyyy-MM-dd 日期相隔的天数
     */
    public static long getDistanceDays(String start, String end) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(DAY_PATTERN, Locale.CHINA);
        long diff = sdf.parse(end).getTime() - sdf.parse(start).getTime();
        // toDays truncates and abs drops the sign, so argument order doesn't matter; a start three
        // days before the end gives 3.
        return Math.abs(TimeUnit.MILLISECONDS.toDays(diff));
    }
}
