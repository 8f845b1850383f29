/*
 * Stand-in for the B4A runtime's DateTime keyword (outside code that no registry serves): the clock
 * and its date and time texts, written from this project's callers.
 */
package anywheresoftware.b4a.keywords;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTime {
    /** Milliseconds since 1970. */
    public static long getNow() {
        return System.currentTimeMillis();
    }

    /** The date of ticks, as yyyy-MM-dd. */
    public static String Date(long ticks) {
        // The format is fixed at yyyy-MM-dd here, while B4A formats with its settable
        // DateTime.DateFormat.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(ticks));
    }

    /** The time of ticks, as HH:mm:ss. */
    public static String Time(long ticks) {
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(ticks));
    }
}
