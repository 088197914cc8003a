/*
 * Converts seconds to milliseconds.
 */
package mobi.obletix.common;

/** Time unit conversions. */
public final class TimeUtil {
    private TimeUtil() {
    }

    public static long secToMs(int seconds) {
        // The long literal keeps the product from overflowing int.
        return seconds * 1000L;
    }
}
