/*
 * Round-trips an int, a long, a string and a boolean through Prefs' typed keys, then checks a
 * key's default and a flag that clears itself when read.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {
    @Before
    public void setUp() {
        Prefs.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void typedKeysRoundTripAndFallBackToTheirDefaults() {
        Prefs.putValue(Prefs.SELECTED_SCENE_ID, 7);
        Prefs.putValue(Prefs.LAST_CHECKIN_DATE, 1234L);
        Prefs.putValue(Prefs.SELECTED_GONG_SOUND, "bell");
        Prefs.putValue(Prefs.AD_FREE, true);
        assertEquals(7, (int) Prefs.getValue(Prefs.SELECTED_SCENE_ID));
        assertEquals(1234L, (long) Prefs.readValue(Prefs.LAST_CHECKIN_DATE));
        assertEquals("bell", Prefs.getValue(Prefs.SELECTED_GONG_SOUND));
        // AD_FREE was written but IS_AD_FREE_VERSION_PURCHASED is read, so the test expects both
        // keys to share one stored value.
        assertEquals(true, Prefs.getValue(Prefs.IS_AD_FREE_VERSION_PURCHASED));

        Prefs.putValue(Prefs.SELECTED_SCENE_ID, null);
        // Putting null removes the value, so the scene id's default of -1 comes back.
        assertEquals(-1, (int) Prefs.getValue(Prefs.SELECTED_SCENE_ID));
    }

    @Test
    public void upgradeScreenClosedFlagIsReadOnce() {
        Prefs.putValue(Prefs.UPGRADE_SCREEN_CLOSED, "fromOnboarding");
        assertEquals("fromOnboarding", Prefs.getUpgradeScreenClosedFlag());
        // The first read consumes the flag, so a second read returns null.
        assertNull(Prefs.getUpgradeScreenClosedFlag());
    }
}
