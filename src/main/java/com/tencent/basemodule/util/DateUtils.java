/*
 * Formats epoch-millisecond timestamps into display strings and yyyyMMdd integer date codes,
 * mostly with Chinese labels. Reusable patterns are held in per-thread SimpleDateFormat instances.
 * Each thread builds its own formatter on its first get() and does not share it, while a few
 * methods build a fresh formatter on every call instead. friendlyTime and friendlyTimeShort choose
 * between a relative label and an absolute date based on how old a timestamp is.
 * describeOnlineDate compares a date code against todayCode, which is itself built by toDateCode.
 * All formatting here uses the default locale and time zone.
 */
package com.tencent.basemodule.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    /**
     * Each ThreadLocal below wraps one pattern. SimpleDateFormat keeps mutable state while
     * formatting, so confining each instance to one thread lets callers on different threads
     * format at the same time without locking. initialValue runs once per thread, on that thread's
     * first get().
     */
    public static ThreadLocal<SimpleDateFormat> monthDayFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("MM月dd日");
        }
    };

    public static ThreadLocal<SimpleDateFormat> monthDayTimeFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            // "a" is the locale's AM/PM marker and "h" is a 1–12 hour, so the text produced
            // depends on the default locale.
            return new SimpleDateFormat("M月dd日 a h:mm");
        }
    };

    public static ThreadLocal<SimpleDateFormat> yearMonthDayFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("yy年MM月dd日");
        }
    };

    public static ThreadLocal<SimpleDateFormat> compactDateFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("yyyyMMdd");
        }
    };

    public static ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };

    public static ThreadLocal<SimpleDateFormat> monthDayShortFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("MM-dd");
        }
    };

    public static ThreadLocal<SimpleDateFormat> dateTimeFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };

    public static ThreadLocal<SimpleDateFormat> dateTimeMillisFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        }
    };
    
    //时分
    public static ThreadLocal<SimpleDateFormat> timeAmPmFormat = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("a h:mm");
        }
    };

    public static ThreadLocal<SimpleDateFormat> weekTimeFormat = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("E a h:mm");
        }
    };

    /**
     * Computed once, when the class is initialized, and not updated by any code here, so it keeps
     * the date code of that moment. It is read by describeOnlineDate.
     */
    public static int todayCode = DateUtils.toDateCode(System.currentTimeMillis());

    public static String nowAsString() {
        return DateUtils.formatDateTime(System.currentTimeMillis());
    }

    /**
     * Takes a boxed Long so callers can pass null, which returns null instead of throwing.
     * dateTimeFormat.get() hands back this thread's own formatter.
     */
    public static String formatDateTime(Long time) {
        if (time == null) {
            return null;
        }
        SimpleDateFormat dateTimeFormat2 = dateTimeFormat.get();
        return dateTimeFormat2.format(time);
    }

    /**
     * Returns true when startTime is at most 86,400,000 ms (24 hours) before now. A startTime in
     * the future gives a negative delta and also returns true.
     */
    public static boolean isWithinDay(long startTime) {
        long current = System.currentTimeMillis();
        long delta = current - startTime;
        long OneDayMillis = 24 * 3600 * 1000L;
        return delta <= OneDayMillis;
    }

    /**
     * Zero means no timestamp and returns an empty string. Otherwise the age picks the label:
     * under a minute, then whole minutes under an hour, then whole hours under a day. Older
     * timestamps get a month-day date if the calendar year matches today's, else a date with a
     * two-digit year. Example: an age of 150,000 ms falls in the minutes band, and 150000 / 60000
     * = 2 gives "2分钟前". A future timestamp has a negative age and lands in the first band.
     */
    public static String friendlyTime(long time) {
        if (time == 0L) {
            return "";
        }
        
        long now = System.currentTimeMillis();
        Date today = new Date(now);
        Date when = new Date(time);

        // One minute.
        final long A_MINUTE_MILLIS = 60 * 1000L;
        
        // One hour.
        final long AN_HOUR_MILLIS = 60 * A_MINUTE_MILLIS;

        // One day.
        final long A_DAY_MILLIS = 24 * AN_HOUR_MILLIS;

        long delta = now - time;
        if ( delta < A_MINUTE_MILLIS) {
            return  "刚刚";
        } else if (delta < AN_HOUR_MILLIS) {
            long minutes = delta / A_MINUTE_MILLIS;
            return minutes + "分钟前";
        } else if (delta < A_DAY_MILLIS) {
            long hours = delta / AN_HOUR_MILLIS;
            return hours + "小时前";
        } else if (today.getYear() == when.getYear()){
            return monthDayFormat.get().format(when);
        } else {
            return yearMonthDayFormat.get().format(when);
        }
    }

    /**
     * Uses the same bands as friendlyTime, but any timestamp a day or more old is shown as
     * yyyy-MM-dd whether or not the year matches.
     */
    public static String friendlyTimeShort(long time) {
        if (time == 0L) {
            return  "";
        }
        long now = System.currentTimeMillis();
        Date today = new Date(now);
        Date when = new Date(time);

        // One minute.
        final long A_MINUTE_MILLIS = 60 * 1000L;

        // One hour.
        final long AN_HOUR_MILLIS = 60 * A_MINUTE_MILLIS;

        // One day.
        final long A_DAY_MILLIS = 24 * AN_HOUR_MILLIS;

        long delta = now - time;
        if ( delta < A_MINUTE_MILLIS) {
            return "刚刚";
        } else if (delta < AN_HOUR_MILLIS) {
            long minutes = delta / A_MINUTE_MILLIS;
            return minutes + "分钟前";
        } else if (delta < A_DAY_MILLIS) {
            long hours = delta / AN_HOUR_MILLIS;
            return hours + "小时前";
        } else if (today.getYear() == when.getYear()){
            return dateFormat.get().format(when);
        } else {
            return dateFormat.get().format(when);
        }
    }

    /**
     * Builds a new formatter on each call instead of using monthDayFormat, with the same two-digit
     * month and day output.
     */
    public static String formatMonthDay(long current) {
        Date date = new Date(current);
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
        return  format.format(date);
    }

    /**
     * Returns today's date as an integer by parsing the yyyyMMdd text with Integer.parseInt. Any
     * failure is swallowed and leaves 0.
     */
    @SuppressLint("SimpleDateFormat")
    public static int currentDateCode() {

        int currentDate = 0;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            Date curDate = new Date(System.currentTimeMillis());
            currentDate = Integer.parseInt(formatter.format(curDate));
        } catch (Throwable e) {
        }
        return currentDate;
    }

    /**
     * Same as currentDateCode, but for any millisecond timestamp. Larger codes mean later days
     * because the digits run from year down to day, and 0 signals failure.
     */
    public static int toDateCode(long timeMillis) {
        int currentDate = 0;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            Date curDate = new Date();
            curDate.setTime(timeMillis);
            currentDate = Integer.parseInt(formatter.format(curDate));
        } catch (Throwable e) {
        }
        return currentDate;
    }

    //上线
    public static String describeOnlineDate(int secretBeginDate) {
        
        // Labels a yyyyMMdd launch code relative to todayCode. Equal codes give the today label
        // and a difference of exactly 1 gives the yesterday label. Consecutive days across a month
        // or year boundary differ by more than 1, so they fall through to the full date. The full
        // date omits the year when the first four digits match today's, and drops a leading zero
        // from the month and the day.
        String showDate = "";
        if (DateUtils.todayCode == secretBeginDate) {
            showDate = "今天上线";
        } else if (DateUtils.todayCode - secretBeginDate == 1) {
            showDate = "昨天上线";
        } else {
            String dateStr = String.valueOf(secretBeginDate);
            String todayStr = String.valueOf(DateUtils.todayCode);
            StringBuilder sb = new StringBuilder();
            try {
                // Digit positions assume an eight-character code: 0–3 year, 4–5 month, 6–7 day. A
                // shorter code such as 0 makes substring or charAt throw, and the catch then swaps
                // in the raw number, so 0 becomes "0上线".
                if (!dateStr.substring(0, 4).equals(todayStr.substring(0, 4))) {
                    sb.append(dateStr.substring(0, 4));
                    sb.append("年");
                }
                if (dateStr.charAt(4) == '0') {
                    sb.append(dateStr.substring(5, 6));
                } else {
                    sb.append(dateStr.substring(4, 6));
                }
                sb.append("月");
                if (dateStr.charAt(6) == '0') {
                    sb.append(dateStr.substring(7, 8));
                } else {
                    sb.append(dateStr.substring(6, 8));
                }
                sb.append("日");
            } catch (Exception e) {
                LogUtils.logInfo("showdate", "generate show date error!");
                // Clearing first keeps any year or month text already appended out of the
                // fallback.
                sb.delete(0, sb.length());
                sb.append(secretBeginDate);
            }
            
            sb.append("上线");
            showDate = sb.toString();
        }
        
        return showDate;
    }

}
