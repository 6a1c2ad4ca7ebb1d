/*
 * Calendar arithmetic for counting weeks, months and years and for computing ages, all using the
 * default time zone and locale of Calendar.getInstance. Week numbers treat Monday as the first day
 * and require all seven days of a week to fall inside the year. As a result, week 1 starts on the
 * year's first Monday, and any earlier January days belong to the previous year's last week.
 * isWeekSpanningNewYear is built on getCurrentMonth, getCurrentYear and getWeekOfDate.
 */
package com.quarinor.library.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

    /**
     * 获取当前年本周 是第多少周  (Calendar.WEEK_OF_YEAR from 1 to 52 or 53)
     */
    public static int getCurrentWeekOfYear() {
        Calendar calendar = Calendar.getInstance();
        int firstDayOfWeek = Calendar.MONDAY;
        calendar.setFirstDayOfWeek(firstDayOfWeek);
        calendar.set(Calendar.DAY_OF_WEEK, firstDayOfWeek);
        // With seven minimal days, the days before the year's first Monday report the previous
        // year's last week, 52 or 53. For example, a year that starts on a Wednesday reports that
        // number for its first five days.
        calendar.setMinimalDaysInFirstWeek(7 /*一周最少的有效天数*/);
        Date date = new Date();
        calendar.setTime(date);
        int weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
        return weekOfYear;
    }

    /**
     * 获取 周度重置时时间戳 的周  所在周 与当前天 差值
     *
     * @param timestamp    获取 周度重置时时间戳
     * @param nowTimestamp now 时间戳
     * @return weekDiff 差值
     */
    public static int getWeekDiff(long timestamp, long nowTimestamp) {
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(new Date(timestamp));
        int firstDayOfWeek = Calendar.MONDAY;
        calendar2.setFirstDayOfWeek(firstDayOfWeek);
        // With Monday as the first day, this moves back to the Monday of the timestamp's week and
        // keeps its time of day. A Sunday moves back six days.
        calendar2.set(Calendar.DAY_OF_WEEK, firstDayOfWeek);
        long mondayTime = calendar2.getTimeInMillis();
        // Both instants become local day numbers: the zone offset is added first, and the sum is
        // divided by the 86,400,000 milliseconds in a day.
        int timestampDay = (int) ((mondayTime + TimeZone.getDefault().getOffset(mondayTime)) / (1000 * 3600 * 24));
        int nowTimestampDay = (int) ((nowTimestamp + TimeZone.getDefault().getOffset(nowTimestamp)) / (1000 * 3600 * 24));
        // Example: if the Monday is day D and now is day D+8, then 8 / 7 = 1 and the result is 2;
        // any day in the same week gives 1. Division truncates toward zero, so a now up to six
        // days before that Monday also gives 1.
        int weekDiff = (nowTimestampDay - timestampDay) / 7 + 1;
        return weekDiff;
    }

    /**
     * 获取 指定日期 是  第多少周
     *
     * @param date 指定日期 string yyyy-MM-dd
     */
    public static int getWeekOfDate(String date) {
        Calendar calendar = Calendar.getInstance();
        int firstDayOfWeek = Calendar.MONDAY;
        calendar.setFirstDayOfWeek(firstDayOfWeek);
        calendar.set(Calendar.DAY_OF_WEEK, firstDayOfWeek);
        calendar.setMinimalDaysInFirstWeek(7 /*一周最少的有效天数*/);
        // Numeric fields also accept single digits, so a string such as year-1-1 parses, which
        // isWeekSpanningNewYear relies on.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            calendar.setTime(simpleDateFormat.parse(date));
        } catch (ParseException e) {
            // On a parse failure the calendar keeps the current time, so the current week is
            // returned.
            e.printStackTrace();
        }
        int weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
        return weekOfYear;
    }

    /**
     * 获取当前年
     */
    public static int getCurrentYear() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int year = calendar.get(Calendar.YEAR);
        return year;
    }

    /**
     * 获取月度 所在月 与当前月 差值 (同一月为1)
     *
     * @param timestamp    月度重置时 的时间戳
     * @param nowTimestamp now 时间戳
     */
    public static int getMonthDiff(long timestamp, long nowTimestamp) {
        Calendar calendar2 = Calendar.getInstance();
        Calendar nowCalendar = Calendar.getInstance();
        calendar2.setTime(new Date(timestamp));
        nowCalendar.setTime(new Date(nowTimestamp));
        System.out.println("11111 start:" + new SimpleDateFormat().format(timestamp));
        int yearDiff = nowCalendar.get(Calendar.YEAR) - calendar2.get(Calendar.YEAR);
        // MONTH is zero-based on both sides, so only the difference matters. Example: with the
        // timestamp in November and now in February of the next year, 1 - 10 + 1 + 12 * 1 = 4.
        int monthDiff = nowCalendar.get(Calendar.MONTH) - calendar2.get(Calendar.MONTH) + 1 + 12 * yearDiff;
        return monthDiff;
    }

    /**
     * 根据生日 yyyy-mm-dd 计算与当前时间差值
     */
    public static int getAgeYears(String birthDayString) {
        // 根据birthDayString 解析日期
        Calendar birthdayCalendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            birthdayCalendar.setTime(simpleDateFormat.parse(birthDayString));
        } catch (ParseException e) {
            // If parsing fails, the birthday calendar stays at the current time, so the age comes
            // out as 0.
            e.printStackTrace();
        }

        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(new Date());

        int year = nowCalendar.get(Calendar.YEAR) - birthdayCalendar.get(Calendar.YEAR);
        // 看当前今天是否已经过了生日 没过自差1岁
        if ((nowCalendar.get(Calendar.MONTH) < birthdayCalendar.get(Calendar.MONTH))
                || ((nowCalendar.get(Calendar.MONTH) == birthdayCalendar.get(Calendar.MONTH))
                && (nowCalendar.get(Calendar.DAY_OF_MONTH) < birthdayCalendar.get(Calendar.DAY_OF_MONTH)))) {
            // Example: for someone born on June 15, thirty years later on June 14 the result is 30
            // - 1 = 29.
            year = year - 1;
        }
        // 不让年龄小于0
        if (year < 0) {
            year = 0;
        }
        return year;
    }

    /**
     * 获取当前月
     */
    public static int getCurrentMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // MONTH is zero-based, so adding one gives 1 for January through 12 for December.
        int month = calendar.get(Calendar.MONTH) + 1;
        return month;
    }

    /**
     * 以月为单位 跨年周 的处理
     * 当前为1月份，且上年12月31日与本年1月1日处于同一周时返回true
     */
    public static boolean isWeekSpanningNewYear() {
        boolean isWeekSpanningNewYear = false;
        int currentMonth = getCurrentMonth();
        // Only in January can the current week have begun in the previous year.
        if (currentMonth == 1) {
            int currentYear = getCurrentYear();
            String lastYear12Month31 = (currentYear - 1) + "-12-31";
            String currentYear1Month1 = currentYear + "-1-1";
            int lastYear12Month31WeekOfYear = getWeekOfDate(lastYear12Month31);
            int currentYear1Month1WeekOfYear = getWeekOfDate(currentYear1Month1);
            // Under the seven-day rule, January 1 takes the previous year's last week number
            // unless it is a Monday. So this is true in January of every year that does not start
            // on a Monday.
            if (lastYear12Month31WeekOfYear == currentYear1Month1WeekOfYear) {
                isWeekSpanningNewYear = true;
            }
        }
        return isWeekSpanningNewYear;
    }
}
