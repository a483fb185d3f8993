/*
 * Date helpers that build a fresh Calendar in the default time zone on every call, so the input
 * Date is not changed and each result is a new Date. The private calendar, set and add helpers
 * back the public setters, adders and getters. getIntervalDays sets both times to midnight before
 * counting calendar days. getNewChatTimeSketchy uses that count to choose between a same-day time,
 * a relative day word, a weekday and a fallback format.
 */
package com.bm001.arena.util.time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

    public static final SimpleDateFormat DATE_FORMATER_DAY = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat DATE_FORMATER_FULL = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, because SUNDAY is 1 and SATURDAY is 7.
     */
    private static final String[] WEEK_NUMBER = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * Indexed by day difference plus 2, so -2 maps to index 0 and +2 to index 4.
     */
    private static final String[] DAY_WORD = {"前天", "昨天", "今天", "明天", "后天"};

    private static Calendar calendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * Calendar is lenient by default, so out-of-range values roll over; for example, day 32 moves
     * into the next month.
     */
    private static Date set(Date date, int field, int value) {
        Calendar calendar = calendar(date);
        calendar.set(field, value);
        return calendar.getTime();
    }

    private static Date add(Date date, int field, int amount) {
        Calendar calendar = calendar(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    /**
     * 设置月(从0起)、日、时、分、秒；传-1的项保持不变
     */
    public static Date setTime(Date date, int month, int day, int hour, int minute, int second) {
        Calendar calendar = calendar(date);
        int[] fields = {Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
        int[] values = {month, day, hour, minute, second};
        // fields and values are paired by index. A value of -1 skips its field, so 0 must be
        // passed explicitly to clear a time field.
        for (int i = 0; i < fields.length; i++) {
            if (values[i] != -1) {
                calendar.set(fields[i], values[i]);
            }
        }
        // Milliseconds are always cleared, even when every other value is -1, which lets
        // getIntervalDays compare exact midnights.
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static Date setMonth(Date date, int month) {
        return set(date, Calendar.MONTH, month);
    }

    public static Date setDay(Date date, int day) {
        return set(date, Calendar.DAY_OF_MONTH, day);
    }

    public static Date setHour(Date date, int hour) {
        return set(date, Calendar.HOUR_OF_DAY, hour);
    }

    public static Date setMinute(Date date, int minute) {
        return set(date, Calendar.MINUTE, minute);
    }

    public static Date setSecond(Date date, int second) {
        return set(date, Calendar.SECOND, second);
    }

    public static Date addDay(Date date, int days) {
        return add(date, Calendar.DAY_OF_MONTH, days);
    }

    public static Date addMonth(Date date, int months) {
        return add(date, Calendar.MONTH, months);
    }

    public static int getDay(Date date) {
        return calendar(date).get(Calendar.DAY_OF_MONTH);
    }

    public static int getHour(Date date) {
        return calendar(date).get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute(Date date) {
        return calendar(date).get(Calendar.MINUTE);
    }

    /**
     * 当月最后一天（时间不变）
     */
    public static Date getLastDayOfMonth(Date date) {
        Calendar calendar = calendar(date);
        // getActualMaximum follows the month and leap years, for example 29 for February in a leap
        // year.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.getTime();
    }

    /**
     * 本周一（周一为一周的第一天，时间不变）
     */
    public static Date getThisWeekMonday(Date date) {
        Calendar calendar = calendar(date);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // 周日算作上一周的最后一天
        int offset = dayOfWeek == Calendar.SUNDAY ? -6 : Calendar.MONDAY - dayOfWeek;
        // Example: Wednesday is 4 and MONDAY is 2, giving an offset of -2. Sunday is 1 and would
        // give +1, so it is special-cased to -6.
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return calendar.getTime();
    }

    /**
     * 上周一
     */
    public static Date geLastWeekMonday(Date date) {
        // Subtracts seven days from this week's Monday, keeping the time of day.
        return addDay(getThisWeekMonday(date), -7);
    }

    /**
     * 两个日期相隔的自然天数
     */
    public static int getIntervalDays(Date start, Date end) {
        // Both dates move to midnight of their own day, so 23:59 and 00:01 the next day count as 1
        // day apart.
        long startDay = setTime(start, -1, -1, 0, 0, 0).getTime();
        long endDay = setTime(end, -1, -1, 0, 0, 0).getTime();
        // Rounding instead of truncating absorbs days that are 23 or 25 hours long; the result is
        // negative when end is before start.
        return (int) Math.round((endDay - startDay) / (24 * 3600 * 1000d));
    }

    /**
     * 星期一
     */
    public static String getWeekText(Date date) {
        // Example: Sunday gives DAY_OF_WEEK 1, so index 0 and the text 星期日.
        return "星期" + WEEK_NUMBER[calendar(date).get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 周一
     */
    public static String getWeekText2(Date date) {
        return "周" + WEEK_NUMBER[calendar(date).get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 周一（用于日期导航）
     */
    public static String getWeekNumberText(Date date) {
        // Returns the same text as getWeekText2.
        return getWeekText2(date);
    }

    public static String getNewChatTimeSketchy(long time, boolean showWeek, boolean showDayWord, String dayFormat, String otherFormat) {
        // Uses the current moment as the base date.
        return getNewChatTimeSketchy(time, showWeek, showDayWord, dayFormat, otherFormat, new Date());
    }

    /**
     * 相对基准日的粗略时间：同一天只显示 dayFormat；showDayWord 时前后两天显示"昨天/明天"等加 dayFormat；
     * showWeek 时一周内显示星期加 dayFormat；其余用 otherFormat（为空则用 dayFormat）
     */
    public static String getNewChatTimeSketchy(long time, boolean showWeek, boolean showDayWord, String dayFormat, String otherFormat, Date baseDate) {
        Date date = new Date(time);
        // days is positive when time falls after baseDate; tomorrow gives 1.
        int days = getIntervalDays(baseDate, date);
        // dayText is formatted first because every branch except the last returns it.
        String dayText = new SimpleDateFormat(dayFormat).format(date);
        if (days == 0) {
            return dayText;
        }
        if (showDayWord && Math.abs(days) <= 2) {
            // Example: days of -1 selects DAY_WORD[1], 昨天, followed by dayText. Within two days
            // this branch wins over the weekday branch.
            return DAY_WORD[days + 2] + dayText;
        }
        if (showWeek && Math.abs(days) < 7) {
            // Reached for 3 to 6 days either way when showDayWord is set, or for 1 to 6 days when
            // it is not.
            return getWeekText(date) + dayText;
        }
        // A null or empty otherFormat falls back to dayText.
        if (otherFormat == null || otherFormat.length() == 0) {
            return dayText;
        }
        return new SimpleDateFormat(otherFormat).format(date);
    }
}
