/*
 * Checks that onboarding and the entry paywall each report due until marked shown, and that
 * marking one leaves the other due; setUp clears both Prefs flags so the result does not depend on
 * test order.
 */
package app.support;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    @Before
    public void setUp() {
        Prefs.initialize(RuntimeEnvironment.getApplication());
        // Putting null clears a stored value, as PrefsTest shows, so each flag starts out unset.
        Prefs.putValue(Prefs.ONBOARDING_SHOWN, null);
        Prefs.putValue(Prefs.ENTRY_PAYWALL_SHOWN, null);
    }

    @Test
    public void theOnboardingAndEntryPaywallsOpenOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        AdManager manager = AdManager.INSTANCE;
        assertTrue(manager.shouldShowOnboarding(activity));
        assertTrue(manager.shouldShowEntryPaywall(activity));

        manager.markOnboardingShown(activity);
        assertFalse(manager.shouldShowOnboarding(activity));
        // Marking onboarding alone must not affect the entry paywall.
        assertTrue(manager.shouldShowEntryPaywall(activity));

        manager.markEntryPaywallShown(activity);
        assertFalse(manager.shouldShowEntryPaywall(activity));
    }
}
