/*
 * Turns a millisecond count into clock text, counting whole seconds, so a partial second is
 * dropped.
 */
package app.support;

import java.util.Locale;

/**
 * Formats a remaining time for the timer: "1:05:09" from an hour on, "05:09" below.
 */
public final class TimeFormatter {

    private TimeFormatter() {
    }

    public static String formatDuration(int ms) {
        int seconds = ms / 1000;
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        // For example, 3909000 ms is 3909 s: 1 hour, 5 minutes and 9 seconds. Hours aren't
        // zero-padded.
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds % 60);
    }
}
