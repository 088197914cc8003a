package mobi.obletix.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates and durations as the screens show them. */
public final class DateFormatUtil {
    private DateFormatUtil() {
    }

    /** The time in milliseconds in the given SimpleDateFormat pattern, in the device's zone. */
    public static String dateFormatter(long timeMs, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMs));
    }

    /** A duration in milliseconds as "mm:ss", or "h:mm:ss" from one hour on. */
    public static String timeFormatter(long durationMs) {
        final long totalSeconds = Math.max(0, durationMs) / 1000;
        final long hours = totalSeconds / 3600;
        final long minutes = (totalSeconds / 60) % 60;
        final long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /** A ride's duration in seconds, as {@link #timeFormatter(long)} shows it. */
    public static String formatRideDuration(long durationSeconds) {
        return timeFormatter(durationSeconds * 1000);
    }
}
