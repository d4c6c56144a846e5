/*
 * Formats a millisecond duration as a clock string and converts date strings between
 * SimpleDateFormat patterns through epoch milliseconds, using the default locale and time zone.
 */
package com.peldetra.bbsq.Common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
    /**
     * Examples: 500 gives "00:00.500" (milliseconds are not padded, so 5 gives "00:00.5"), 45000
     * gives "00:00:45", 125000 gives "00:02:05" and 3725000 gives "01:02:05". Hours do not wrap,
     * so 100 hours prints "100:00:00".
     */
    public static String liveShow(long time) {
        long timeSeconds = time / 1000;
        long timeMilliSeconds = time % 1000;
        String show;
        if (timeSeconds <= 0) {
            show = "00:00" + "." + (timeMilliSeconds);
        } else {
            //计算秒
            long seconds = timeSeconds % 60;
            //计算分钟
            long timeMinutes = timeSeconds / 60;
            long minutes = timeMinutes % 60;
            if (timeMinutes <= 0) {
                show = "00:00:" + (seconds < 10 ? "0" : "")
                        + (seconds);
            } else {
                //计算小时
                long timeHours = timeMinutes / 60;
                if (timeHours <= 0) {
                    show = "00:" + (minutes < 10 ? "0" : "")
                            + (minutes) + (seconds < 10 ? ":0" : ":")
                            + (seconds);
                } else {
                    show = (timeHours < 10 ? "0" : "") + (timeHours)
                            + (minutes < 10 ? ":0" : ":") + (minutes)
                            + (seconds < 10 ? ":0" : ":") + (seconds);
                }
            }
        }
        return show;
    }

    /**
     * Text that does not parse comes out as the current time in patString2.
     */
    public static String str2str(String dateString, String patString1, String patString2) {
        long l = string2Long(dateString, patString1);
        String s = long2String(l, patString2);
        return s;
    }

    /**
     * 'T' and 'Z' are removed from both strings, so a pattern written like the input, e.g.
     * "yyyy-MM-ddTHH:mm:ssZ", becomes "yyyy-MM-dd HH:mm:ss", and the time is read in the default
     * zone.
     */
    public static long string2Long(String time, String pat) {
        if (time.contains("T")) {
            time = time.replace("T", " ");
        }
        if (time.contains("Z")) {
            time = time.replace("Z", "");
        }
        if (pat.contains("T")) {
            pat = pat.replace("T", " ");
        }
        if (pat.contains("Z")) {
            pat = pat.replace("Z", "");
        }
        // A pattern SimpleDateFormat rejects throws IllegalArgumentException, which is not caught
        // here.
        SimpleDateFormat simple = new SimpleDateFormat(pat);
        Date date;
        try {
            // A parse failure gives the current time instead of an error.
            date = simple.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date();
        }
        long times = date.getTime();
        return times;
    }

    public static String long2String(long time, String pat) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pat);
        String format = simpleDateFormat.format(time);
        return format;
    }
}
