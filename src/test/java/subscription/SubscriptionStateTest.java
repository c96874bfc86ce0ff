/*
 * Checks that SubscriptionState's static queries all follow the IS_AD_FREE_VERSION_PURCHASED flag
 * in Prefs, and that its gating helpers run their actions at once.
 */
package subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.support.Prefs;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionStateTest {
    @Before
    public void setUp() {
        Prefs.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void everyCallerReadsThePremiumFlagTheBillingCodeStores() {
        Prefs.putValue(Prefs.IS_AD_FREE_VERSION_PURCHASED, false);
        // Without premium, none of the three premium checks hold while more apps and isActive are
        // both on, so isActive reads as the opposite of premium.
        assertFalse(SubscriptionState.isPremium() || SubscriptionState.isSubscribed() || SubscriptionState.hasSubscription());
        assertTrue(SubscriptionState.isMoreAppsEnabled());
        assertTrue(SubscriptionState.isActive());

        Prefs.putValue(Prefs.IS_AD_FREE_VERSION_PURCHASED, true);
        assertTrue(SubscriptionState.isPremium() && SubscriptionState.isSubscribed() && SubscriptionState.hasSubscription());
        assertFalse(SubscriptionState.isMoreAppsEnabled());
        assertFalse(SubscriptionState.isActive());
    }

    @Test
    public void gatedActionsRunWhenNothingIsPending() {
        List<String> ran = new ArrayList<>();
        // With nothing pending, each helper runs its action synchronously, so the list fills in
        // call order.
        SubscriptionState.runWhenReady(() -> ran.add("scene"));
        assertFalse(SubscriptionState.shouldDefer());
        SubscriptionState.defer(() -> ran.add("effect"));
        SubscriptionState.beforePlay(() -> ran.add("play"));
        assertEquals(List.of("scene", "effect", "play"), ran);
    }
}
