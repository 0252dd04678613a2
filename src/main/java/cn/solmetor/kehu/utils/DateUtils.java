/*
 * Formats the current time as "yyyy-MM-dd HH:mm" and converts a time string in a given pattern to
 * whole seconds since the epoch, both using the default time zone.
 */
package cn.solmetor.kehu.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    // 时间转为秒级时间戳，无法解析时返回 null
    public static String getTimestamp(String time, String format) {
        try {
            // Integer division drops the milliseconds, so 90500 ms becomes "90".
            return String.valueOf(new SimpleDateFormat(format, Locale.CHINA).parse(time).getTime() / 1000);
        } catch (ParseException e) {
            return null;
        }
    }
}
