/*
 * Formats elapsed times for display. Millisecond durations are formatted as UTC clock fields, so
 * the value reads as hours, minutes and seconds rather than a local time of day. Minute counts
 * become localized hour and minute words. Right-to-left layouts get plain HH:mm:ss instead of
 * lettered units.
 */
package app.ui.util;

import app.R;

import cloud.zentetro.common.app.CommonApplication;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class TimeFormatUtils {

    public static final long MILLIS_PER_MINUTE = 60 * 1000;
    public static final long MILLIS_PER_HOUR = 60 * 60 * 1000;
    public static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;
    public static final int MINUTES_PER_HOUR = 60;

    /**
     * UTC keeps the zone offset at zero, so 3723000 ms renders as 01:02:03. Hours wrap at 24, so
     * 25 hours shows as 01:00:00.
     */
    public static String formatClock(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return sdf.format(time);
    }

    public static String formatDuration(long time) {
        if (RtlUtils.isRtl()) {
            return formatClock(time);
        }

        SimpleDateFormat sdf = new SimpleDateFormat("HH");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        String hours = sdf.format(time);

        sdf = new SimpleDateFormat("mm");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        String minutes = sdf.format(time);

        sdf = new SimpleDateFormat("ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        String seconds = sdf.format(time);

        // For example, 3723000 ms gives "01h 02m 03s".
        return hours + "h " + minutes + "m " + seconds + "s";
    }

    /**
     * For example, 125 gives "2 " plus the hours string, then "5 " plus the minutes string. An
     * input of 60 leaves a trailing space after the hours word. Zero or negative input returns an
     * empty string.
     */
    public static String formatMinutes(int duration) {
        String durationString = "";

        if (duration <= 0) {
            return durationString;
        }

        if (RtlUtils.isRtl()) {
            return formatMinutesAsClock(duration);
        }

        int minutes = duration % MINUTES_PER_HOUR;
        int hours = duration / MINUTES_PER_HOUR;

        if (hours > 0) {
            durationString = (hours + " " + CommonApplication.getAppContext().getString(R.string.hours) + " ");
        }
        if (minutes > 0) {
            durationString += (minutes + " " + CommonApplication.getAppContext().getString(R.string.minutes));
        }
        return durationString;
    }

    private static String formatMinutesAsClock(int duration) {
        // The product is computed in int before it widens to long, so inputs above 35791 minutes
        // overflow.
        return formatClock(duration * 60 * 1000);
    }

    /**
     * Day numbers come from integer division of epoch millis, so days are UTC days: 86399999 and
     * 86400000 fall on days 0 and 1.
     */
    public static boolean isSameDay(long timestamp1, long timestamp2) {
        long day1 = timestamp1 / MILLIS_PER_DAY;
        long day2 = timestamp2 / MILLIS_PER_DAY;
        return day1 == day2;
    }
}
