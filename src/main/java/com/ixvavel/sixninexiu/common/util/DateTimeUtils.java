/*
 * Converts epoch timestamps into display strings for the app's Chinese UI and answers a few
 * questions about the current clock time. formatRelativeTime and formatChatTime take seconds and
 * compare them with now. For older values, formatChatTime multiplies by 1000 and passes the result
 * to the millisecond-based pattern helpers. Each pattern helper builds its own SimpleDateFormat in
 * the default time zone, so no state is kept between calls.
 */
package com.ixvavel.sixninexiu.common.util;

import android.annotation.SuppressLint;
import android.text.format.DateUtils;
import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 说明：工具类，时间相关互相转换等
 */
@SuppressLint("SimpleDateFormat")
public class DateTimeUtils {

    /**
     * These are approximations: a year is 365 days and a month is 30 days. So 400 days reads as 1
     * year and 59 days as 1 month.
     */
    private static final int SECONDS_PER_YEAR = 60 * 60 * 24 * 365;
    private static final int SECONDS_PER_MONTH = 60 * 60 * 24 * 30;
    private static final int SECONDS_PER_2_DAYS = 60 * 60 * 24 * 2;
    private static final int SECONDS_PER_DAY = 60 * 60 * 24;
    private static final int SECONDS_PER_HOUR = 60 * 60;
    private static final int SECONDS_PER_HALF_HOUR = 60 * 30;
    private static final int SECONDS_PER_20_MINUTES = 60 * 20;
    private static final int SECONDS_PER_10_MINUTES = 60 * 10;
    private static final int SECONDS_PER_5_MINUTES = 60 * 5;
    private static final int SECONDS_PER_MINUTE = 60;
    public static final String DATE_TIME_FORMAT_CN = "yyyy年MM月dd日  HH:mm";


    /**
     * Checks whether the local time now lies between hour1:minute1 and hour2:minute2, with both
     * ends inclusive. Both bounds use today's date and keep the current seconds. When the start is
     * not before the end, the window crosses midnight. For 22:00 to 06:00 the result is true at
     * 05:00 and at 23:00 and false at 12:00. Equal bounds match the whole day.
     */
    public static boolean isInTimeRange(int hour1, int minute1, int hour2, int minute2) {
        long timemillis = System.currentTimeMillis();
        Time currentTime = new Time();
        currentTime.set(timemillis);

        Time startTime = new Time();
        startTime.set(timemillis);
        startTime.hour = hour1;
        startTime.minute = minute1;

        Time endTime = new Time();
        endTime.set(timemillis);
        endTime.hour = hour2;
        endTime.minute = minute2;

        boolean result = false;
        if (!startTime.before(endTime)) {
            // 跨天的时间段：开始时间取前一天
            startTime.set(startTime.toMillis(true) - 86400000);
            if (!currentTime.before(startTime) && !currentTime.after(endTime)) {
                result = true;
            }

            Time todayStart = new Time();
            // Moving the start back to today covers the evening part of a midnight-crossing
            // window, which the first check misses because that time is after today's end.
            todayStart.set(startTime.toMillis(true) + 86400000);
            if (!currentTime.before(todayStart)) {
                result = true;
            }
        } else {
            if (currentTime.before(startTime) || currentTime.after(endTime)) {
                result = false;
            } else {
                result = true;
            }
        }

        return result;
    }

    /**
     * Takes seconds and truncates. 7199 gives 1小时, exactly 3600 gives 60分钟, and zero or negative
     * input gives 1分钟.
     */
    public static String formatDuration(long seconds) {
        if (seconds > SECONDS_PER_HOUR) {
            return (seconds / SECONDS_PER_HOUR) + "小时";
        } else if (seconds > SECONDS_PER_MINUTE) {
            return (seconds / SECONDS_PER_MINUTE) + "分钟";
        } else {
            // 小于一分钟都算1分钟
            return "1分钟";
        }
    }

    /**
     * Takes milliseconds and returns the hour, 0 to 23, in the default time zone.
     */
    public static int getHourOfDay(long time) {
        Date date = new Date(time);
        return date.getHours();
    }

    /**
     * ts is in epoch seconds and the age is truncated to the largest unit it exceeds. For example,
     * 90000 seconds gives 1天前, while a future timestamp or one under a minute old gives 刚刚.
     */
    public static String formatRelativeTime(long ts) {
        long delta = (System.currentTimeMillis() / 1000) - ts;
        if (delta > SECONDS_PER_YEAR) {
            return (delta / SECONDS_PER_YEAR) + "年前";
        } else if (delta > SECONDS_PER_MONTH) {
            return (delta / SECONDS_PER_MONTH) + "个月前";
        } else if (delta > SECONDS_PER_DAY) {
            return (delta / SECONDS_PER_DAY) + "天前";
        } else if (delta > SECONDS_PER_HOUR) {
            return (delta / SECONDS_PER_HOUR) + "小时前";
        } else if (delta > SECONDS_PER_MINUTE) {
            return (delta / SECONDS_PER_MINUTE) + "分钟前";
        } else {
            // 小于一分钟都算刚刚
            return "刚刚";
        }
    }

    /**
     * ts is in epoch seconds. An age of 60 seconds or less, or a future timestamp, keeps the
     * initial 刚刚.
     */
    public static String formatChatTime(long ts) {
        String ret = "刚刚";
        long now = System.currentTimeMillis() / 1000;
        long delta = now - ts;
        if (delta > SECONDS_PER_YEAR) {
            // returning format like 2012-08-20 04:22
            ret = formatDateTime(ts * 1000);
        } else if (delta > SECONDS_PER_2_DAYS) {
            // returning format like 08-20 04:22
            ret = formatShortDateTime(ts * 1000);
        } else if (delta > SECONDS_PER_DAY) {
            // 早于昨天的显示: MM-dd HH:mm
            int hourOfDay = getHourOfDay(now * 1000);
            // This separates yesterday from the day before. At 10:00 yesterday began 34 hours ago,
            // so an age of 35 hours shows the date while 30 hours shows 昨天.
            if ((delta / SECONDS_PER_HOUR) > (hourOfDay + 24)) {
                ret = formatShortDateTime(ts * 1000);
            } else {
                // 显示昨天
                ret = "昨天 " + formatTime(ts * 1000);
            }
        } else if (delta > SECONDS_PER_HOUR) {
            // Between 1 and 24 hours old, the timestamp can still fall before today's midnight, so
            // the local calendar day decides between 今天 and 昨天.
            if (DateUtils.isToday(ts * 1000)) {
                ret = "今天 " + formatTime(ts * 1000);
            } else {
                ret = "昨天 " + formatTime(ts * 1000);
            }
        } else if (delta > SECONDS_PER_HALF_HOUR) {
            // Labels round up to the next bucket: 45 minutes shows 1小时前 and 25 minutes shows 半小时前.
            ret = "1小时前";
        } else if (delta > SECONDS_PER_20_MINUTES) {
            ret = "半小时前";
        } else if (delta > SECONDS_PER_10_MINUTES) {
            ret = "20分钟前";
        } else if (delta > SECONDS_PER_5_MINUTES) {
            ret = "10分钟前";
        } else if (delta > SECONDS_PER_MINUTE) {
            ret = "5分钟前";
        }
        return ret;
    }

    public static String formatDateTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(time);
        return format.format(date);
    }

    public static String formatTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        Date date = new Date(time);
        return format.format(date);
    }

    public static String formatShortDateTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        Date date = new Date(time);
        return format.format(date);
    }

    public static String formatDateTimeCn(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        Date date = new Date(time);
        return format.format(date);
    }

    public static String formatDate(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(time);
        return format.format(date);
    }

    /**
     * Returns today's 22:00 and today's 06:00 in milliseconds, in that order, so the first element
     * is the later one. With midnight at M the result is {M + 79200000, M + 21600000}.
     */
    public static Long[] getTodayTimeRange() {
        // Shifts by the raw zone offset, floors to a whole day and shifts back, which gives local
        // midnight. Daylight saving is ignored.
        long todayzero = (System.currentTimeMillis() + TimeZone.getDefault().getRawOffset())
                / (1000 * 60 * 60 * 24) * (1000 * 60 * 60 * 24)
                - TimeZone.getDefault().getRawOffset();
        return new Long[]{SECONDS_PER_HOUR * 1000 * 22 + todayzero, SECONDS_PER_HOUR * 1000 * 6 + todayzero};
    }

    /**
     * Takes milliseconds and drops whole days and hours before padding minutes and seconds to two
     * digits. For example, 3725000 ms (1 h 2 min 5 s) gives 02:05.
     */
    public static String formatMinutesSeconds(long time) {
        long days = time / (1000 * 60 * 60 * 24);
        long leavedTime = time - days * (1000 * 60 * 60 * 24);
        long hours = leavedTime / (1000 * 60 * 60);
        leavedTime = leavedTime - hours * (1000 * 60 * 60);
        long minutes = leavedTime / (1000 * 60);
        leavedTime = leavedTime - minutes * (1000 * 60);
        long second = leavedTime / 1000;

        StringBuilder mm = new StringBuilder();
        if (minutes < 10) {
            mm.append("0").append(minutes);
        } else {
            mm.append("").append(minutes);
        }

        StringBuilder ss = new StringBuilder();
        if (second < 10) {
            ss.append("0").append(second);
        } else {
            ss.append("").append(second);
        }

        return new StringBuilder().append(mm.toString()).append(":").append(ss.toString()).toString();
    }

    /**
     * 获取下个整点时间和当前时间的差，以秒为单位
     */
    public static int getSecondsUntilNextHour() {
        Calendar cal = Calendar.getInstance();
        // The calendar is lenient by default, so hour 24 at 23:xx rolls over to the next day's
        // midnight. The target's seconds and milliseconds are zero.
        GregorianCalendar targetMSec = new GregorianCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY) + 1, 0, 0);

        // The cast applies to the millisecond difference, which is always under 3600000. At
        // 14:59:30.500 the result is 29500 / 1000 = 29.
        return ((int) (targetMSec.getTimeInMillis() - cal.getTimeInMillis()) / 1000);
    }
}
