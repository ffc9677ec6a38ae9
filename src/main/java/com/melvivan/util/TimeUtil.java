/*
 * Turns instants into display strings and file-name stamps, always in the default time zone
 * through Calendar and SimpleDateFormat. formatTimestamp accepts seconds or milliseconds and, in
 * relative mode, compares calendar days through startOfDayMillis; formatFileName and formatElapsed
 * read the current time themselves when they need it.
 */
package com.melvivan.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    public final static String TAG = TimeUtil.class.getSimpleName();

    /**
     * Fixed once at class load in the default zone; set() does not touch the seconds and
     * milliseconds, so those come from the moment of loading.
     */
    public static final long farFutureMillis;
    static {
        // Calendar months are zero-based, so this is February 1, 2038.
        Calendar c1 = Calendar.getInstance();
        c1.set(2038, 1, 1, 0, 0);
        farFutureMillis = c1.getTimeInMillis();
    }


    /**
     * @param timestamp timestamp in milliseconds (13 digits) or seconds (10 digits).
     * @param relative whether to show only the time for today and the date for earlier days.
     */
    public static String formatTimestamp(long timestamp, boolean relative) {
        String ret = null;

        int len = String.valueOf(timestamp).length();
        // The digit count picks the unit: 1700000000 (10 digits) is read as seconds and becomes
        // 1700000000000 ms, while any other digit count returns null.
        if (len != 13 && len != 10) {
            timestamp = -1;
        } else {
            if (len == 10) {
                timestamp *= 1000;
            }
        }

        if (-1 == timestamp) {
            return ret;
        } else {
            Date date = new Date(timestamp);
            SimpleDateFormat sdf;

            if (relative) {
                long curr = Calendar.getInstance().getTimeInMillis();
                int daysAtoB = 0;
                if (curr > timestamp) {
                    long startA = startOfDayMillis(timestamp);
                    long startB = startOfDayMillis(curr);
                    // Both ends are first moved to 00:02 of their own day, so the division counts
                    // day boundaries: 23:00 on one day to 01:00 on the next gives 1.
                    daysAtoB = (int)((startB - startA) / (24 * 3600 * 1000));
                } else if (curr >= timestamp) {
                    daysAtoB = 0;
                } else {
                    long startA = startOfDayMillis(curr);
                    long startB = startOfDayMillis(timestamp);
                    // For a future instant startA - startB is zero or negative, so the time-only
                    // pattern below is used.
                    daysAtoB = (int)((startA - startB) / (24 * 3600 * 1000));
                }

                if (daysAtoB > 0) {
                    sdf = new SimpleDateFormat("yyyy-M-dd");
                } else {
                    sdf = new SimpleDateFormat("HH:mm");
                }
            } else {
                sdf = new SimpleDateFormat("yyyy-M-d HH:mm");
            }

            ret = sdf.format(date);
        }



        return ret;
    }

    public static long currentTimeMillis() {
        return Calendar.getInstance().getTimeInMillis();
    }

    public static String formatFileName(long involvedObj, boolean shouldAppendMillis) {
        String fn = null;

        long thespot = involvedObj;
        // -1 means now; with shouldAppendMillis, a stamp 5 ms past the second gets "-5", because
        // the remainder is not zero-padded.
        if (thespot == -1)
            thespot = Calendar.getInstance().getTimeInMillis();

        Date date = new Date(thespot);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA);
		fn = simpleDateFormat.format(date);
        if (shouldAppendMillis) {
            long millis = thespot % 1000;
            fn += String.format(Locale.CHINA, "-%d", millis);
        }

        return fn;
    }

    /**
     * Time elapsed since the given instant, in minutes or, below one minute, in seconds.
     */
    public static String formatElapsed(long tiOnFg) {
        String content = null;

        int abMSec = (int) (Calendar.getInstance().getTimeInMillis() - tiOnFg);
        // 125000 ms gives "2m" and 59999 ms gives "59s"; an instant 3 s ahead gives "-3s", because
        // integer division rounds toward zero.
        int abMins = abMSec / 60000;
        if (abMins > 0) {
            content = String.format(Locale.CHINA, "%dm", abMins);
        } else {
            int abSec = (int) (abMSec / 1000);
            content = String.format(Locale.CHINA, "%ds", abSec);
        }

        return content;
    }

    /**
     * Millis of 00:02 on the day of the given instant.
     */
    private static long startOfDayMillis(long instant) {
        long ret = 0;

        Calendar timeOfA = Calendar.getInstance();
        timeOfA.setTimeInMillis(instant);

        int year = timeOfA.get(Calendar.YEAR);
        int month = timeOfA.get(Calendar.MONTH);
        int day = timeOfA.get(Calendar.DATE);

        // Only differences between two such values are used, so the fixed 00:02 offset cancels
        // out.
        String edited = String.format("%d-%d-%d 00:02", year, month + 1 , day);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm");
        Date date = sdf.parse(edited, new ParsePosition(0));
        ret = date.getTime();

        return ret;
    }
}
