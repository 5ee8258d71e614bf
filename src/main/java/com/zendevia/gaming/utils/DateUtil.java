/*
 * Decides whether a date string falls on the current day in the device's default time zone.
 */
package com.zendevia.gaming.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

    /**
     * 是否是今天。只看开头的日期部分 "yyyy-MM-dd"，后面的时间忽略，
     * 例如 "2024-05-01 20:00:00" 在 2024-05-01 当天为 true。null 或无法解析时为 false。
     */
    public static boolean IsToday(String datetime) {
        if (datetime == null) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Strict parsing rejects impossible dates such as month 13 instead of rolling them over.
        format.setLenient(false);
        // The ParsePosition overload stops after the date part and returns null on failure instead
        // of throwing, which is why trailing time text is accepted.
        Date date = format.parse(datetime.trim(), new ParsePosition(0));
        if (date == null) {
            return false;
        }
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar today = Calendar.getInstance();
        // Year plus day-of-year identifies exactly one calendar day, so the time within the day
        // does not matter.
        return day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
    }
}
