/*
 * Counts launch days and a run of consecutive launch days, keeping both counters and the last
 * check-in midnight in Prefs. recordLaunch compares the stored check-in time with today's and
 * yesterday's local midnight, built by resetToMidnight, and updates the counters at most once per
 * day.
 */
package usage;

import app.support.Prefs;

import java.util.Calendar;

public class DailyUsageTracker {
    private static DailyUsageTracker instance;

    public static synchronized DailyUsageTracker getInstance() {
        if (instance == null) {
            instance = new DailyUsageTracker();
        }
        return instance;
    }

    /**
     * Mutates and returns the same Calendar, so callers must pass an instance they do not need
     * unchanged.
     */
    private Calendar resetToMidnight(Calendar calendar) {
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private boolean isYesterday(Calendar date) {
        final var yesterday = this.resetToMidnight(Calendar.getInstance());
        yesterday.add(Calendar.DATE, -1);
        return date.equals(yesterday);
    }

    public void recordLaunch() {
        long timestamp = Prefs.getValue(Prefs.LAST_CHECKIN_DATE);
        Calendar lastCheckinDate = Calendar.getInstance();
        lastCheckinDate.setTimeInMillis(timestamp);

        final var today = this.resetToMidnight(Calendar.getInstance());

        // A stored value equals today only if it was written today, since only midnights are
        // stored; repeat launches that day change nothing.
        if (lastCheckinDate.equals(today)) {
            return;
        }

        final var totalCheckins = this.getLaunchCount();
        Prefs.putValue(Prefs.TOTAL_CHECKINS_COUNTER, totalCheckins + 1);
        Prefs.putValue(Prefs.LAST_CHECKIN_DATE, today.getTimeInMillis());

        // Example: last check-in Monday midnight, launch Tuesday, counter 3 becomes 4; a gap of
        // two days resets it to 1.
        if (this.isYesterday(lastCheckinDate)) {
            var consecutiveCheckins = Prefs.getValue(Prefs.CONSECUTIVE_CHECKINS_COUNTER);
            // The streak starts over at 1 once it has reached 5
            if (consecutiveCheckins < 5) {
                Prefs.putValue(Prefs.CONSECUTIVE_CHECKINS_COUNTER, consecutiveCheckins + 1);
            } else {
                Prefs.putValue(Prefs.CONSECUTIVE_CHECKINS_COUNTER, 1);
            }
        } else {
            Prefs.putValue(Prefs.CONSECUTIVE_CHECKINS_COUNTER, 1);
        }
    }

    public int getLaunchCount() {
        return Prefs.getValue(Prefs.TOTAL_CHECKINS_COUNTER);
    }
}
