package libp.camera.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/** Time texts: the phone's zone as devices take it, play times, and the bounds of a day. */
public class UtilTime {

    /** The phone's offset from GMT, e.g. "GMT+08:00" or "GMT-03:30". */
    public static String getTimeZone() {
        int offsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        char sign = offsetMinutes < 0 ? '-' : '+';
        offsetMinutes = Math.abs(offsetMinutes);
        return String.format(Locale.ENGLISH, "GMT%c%02d:%02d", sign, offsetMinutes / 60, offsetMinutes % 60);
    }

    /** Milliseconds as "mm:ss", or "HH:mm:ss" with hours. */
    public static String formatDuration(long millis, boolean withHours) {
        long seconds = Math.max(millis, 0) / 1000;
        if (withHours) {
            return String.format(Locale.ENGLISH, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatDuration(int millis, boolean withHours) {
        return formatDuration((long) millis, withHours);
    }

    public static String formatDuration(long millis) {
        return formatDuration(millis, false);
    }

    /** The first and last millisecond of a day given as "yyyy.MM.dd". */
    public static long[] getDayRange(String date) throws ParseException {
        long start = new SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH).parse(date).getTime();
        return new long[]{start, start + 24 * 3600 * 1000L - 1};
    }
}
