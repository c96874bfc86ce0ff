/*
 * Checks how DailyUsageTracker counts launches in Prefs. Each test starts with 10 total check-ins,
 * and launchAfter places the last check-in at midnight a given number of days ago, with a given
 * streak, before recording one launch.
 */
package usage;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import app.support.Prefs;

@RunWith(RobolectricTestRunner.class)
public class DailyUsageTrackerTest {
    @Before
    public void setUp() {
        Prefs.initialize(RuntimeEnvironment.getApplication());
        Prefs.putValue(Prefs.TOTAL_CHECKINS_COUNTER, 10);
    }

    /**
     * Local midnight today, moved back by days; 0 gives today's midnight, the value a launch
     * stores as the last check-in.
     */
    private static long midnightDaysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DATE, -days);
        return calendar.getTimeInMillis();
    }

    private static void launchAfter(int daysSinceLastLaunch, int streak) {
        Prefs.putValue(Prefs.LAST_CHECKIN_DATE, midnightDaysAgo(daysSinceLastLaunch));
        Prefs.putValue(Prefs.CONSECUTIVE_CHECKINS_COUNTER, streak);
        DailyUsageTracker.getInstance().recordLaunch();
    }

    @Test
    public void aLaunchTheDayAfterGrowsTheStreakAndCountsOncePerDay() {
        launchAfter(1, 2);
        // A second launch on the same day leaves both the streak and the total as the first launch
        // made them: the streak at 3 (up from 2) and the total at 11 (up from 10).
        DailyUsageTracker.getInstance().recordLaunch();
        assertEquals(3, (int) Prefs.getValue(Prefs.CONSECUTIVE_CHECKINS_COUNTER));
        assertEquals(11, DailyUsageTracker.getInstance().getLaunchCount());
        assertEquals(midnightDaysAgo(0), (long) Prefs.getValue(Prefs.LAST_CHECKIN_DATE));
    }

    @Test
    public void theStreakStartsOverAfterAGapOrAtFive() {
        launchAfter(2, 3);
        assertEquals(1, (int) Prefs.getValue(Prefs.CONSECUTIVE_CHECKINS_COUNTER));
        // The day after, a streak of 5 starts over at 1 instead of growing to 6.
        launchAfter(1, 5);
        assertEquals(1, (int) Prefs.getValue(Prefs.CONSECUTIVE_CHECKINS_COUNTER));
    }
}
