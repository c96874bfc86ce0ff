/*
 * Tests HomeActivity in a process started by ProcessStart.run, with the EULA, onboarding and
 * entry-paywall flags already set so Home opens directly. open builds and sets up Home, idles, and
 * drains every started activity, so later checks see only what a step itself starts. nextScreen
 * skips component-less intents. row builds and binds a view holder itself, so any position can be
 * read whether or not it is on screen. Billing stands in for the billing wrapper and records
 * purchase requests. Tear-down clears the messages-file property and the promo module's pending
 * purchases, which outlive the test, and destroys Home if it is still alive.
 */
package net.syvovel.relaxsounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import com.android.billingclient.api.Purchase;

import app.support.Prefs;
import billing.BillingClientWrapper;
import io.torverel.marketing.promo.MM_MarketingPromo;
import marketing.promo.bridge.ModuleStartCallback;
import net.syvovel.naturesounds.R;
import net.syvovel.relaxsounds.billing.SubscriptionActivity;
import sounds.SceneType;
import trumpet.Trumpet;

/** Home: the scene list and where its rows, banner and links lead. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Screens are compared by class name, since started intents carry their component's class
     * name.
     */
    private static final String PAYWALL = SubscriptionActivity.class.getName();
    private MyApplication app;
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    /** Home's billing: what would go to Play is recorded. */
    static class Billing extends BillingClientWrapper {
        /**
         * Each purchase request is recorded as "buy " plus the product id.
         */
        final List<String> calls = new ArrayList<>();

        Billing(Context context, BillingListener listener) {
            super(context, "", listener);
        }

        /**
         * Always reports 0, the OK response code, whatever the real connection state.
         */
        @Override public int getBillingClientResponseCode() { return 0; }
        /**
         * Records the request instead of starting Play's purchase flow.
         */
        @Override public void initiatePurchaseFlow(Activity activity, String productId) { calls.add("buy " + productId); }
    }

    @Before
    public void startProcess() {
        // The preferences are written after the process has started, so Prefs is ready and Home
        // reads them when it is created.
        app = ProcessStart.run();
        Prefs.putValue(Prefs.EULA_ACCEPTED, true);
        Prefs.putValue(Prefs.ONBOARDING_SHOWN, true);
        Prefs.putValue(Prefs.ENTRY_PAYWALL_SHOWN, true);
    }

    @After
    public void close() {
        System.clearProperty(ModuleStartCallback.IN_APP_MESSAGES_FILE);
        MM_MarketingPromo.INSTANCE.getAnalyticsPendingConfirmationPromoPurchase().clear();
        // The controller is null when a test has already destroyed Home itself.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private void open(Intent intent) {
        controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        home = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // Empties the started-activity queue, so anything Home launched on start does not count as
        // the next screen.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    /** The class name of the next screen started, past the system's permission request. */
    private String nextScreen() {
        Intent intent;
        // Stops at the first explicit intent or when the queue is empty, which gives null.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null && intent.getComponent() == null) {
        }
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The list's row at the position, bound as the list binds it. */
    private RecyclerView.ViewHolder row(int position) {
        RecyclerView list = home.findViewById(R.id.list_sounds);
        RecyclerView.Adapter adapter = list.getAdapter();
        // The holder is created for the item's view type and bound directly, so each call returns
        // a freshly bound row that reflects current preferences.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private static boolean shows(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    @Test
    public void listsHeaderScenesWithPremiumOnesLockedCarouselAndMoreSoundsWithItsBadge() {
        open(null);
        RecyclerView.Adapter adapter = ((RecyclerView) home.findViewById(R.id.list_sounds)).getAdapter();
        List<String> titles = new ArrayList<>();
        List<String> locked = new ArrayList<>();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            // Only type 1 rows are collected. Their titles must equal every SceneType title in
            // declaration order, so no scene is missing or repeated.
            if (adapter.getItemViewType(position) == 1) {
                RecyclerView.ViewHolder scene = row(position);
                String title = ((TextView) scene.itemView.findViewById(R.id.textTitle)).getText().toString();
                titles.add(title);
                if (shows(scene.itemView.findViewById(R.id.lock))) {
                    locked.add(title);
                }
            }
        }
        List<String> expected = new ArrayList<>();
        for (SceneType scene : SceneType.values()) {
            expected.add(home.getString(scene.getTheme().getTitleRes()));
        }
        assertEquals(expected, titles);
        // Exactly these three scenes show a lock while nothing has been bought.
        assertEquals(List.of("Breathing", "Crackling", "Cat Purring"), locked);

        // Header first, the carousel after three scenes, more sounds last with its badge until seen.
        assertEquals(0, adapter.getItemViewType(0));
        // Position 0 is the header and 1 to 3 are the first three scenes, so the carousel sits at
        // 4. From there, scene ordinal n sits at n + 2.
        assertEquals(3, adapter.getItemViewType(4));
        int last = adapter.getItemCount() - 1;
        assertEquals(2, adapter.getItemViewType(last));
        assertTrue(shows(row(last).itemView.findViewById(R.id.new_app_badge)));
        // Binding reads the preference each time, so storing 3 as the last seen version and
        // rebinding hides the badge.
        Prefs.putValue(Prefs.LAST_SEEN_APPS_VERSION, 3);
        assertFalse(shows(row(last).itemView.findViewById(R.id.new_app_badge)));
    }

    @Test
    public void rowsOpenThePlayerThePaywallSettingsAndMoreApps() throws Exception {
        open(null);
        row(1).itemView.performClick();
        // Row 1 is the first scene, OCEAN, and its click starts SoundActivity with the scene's id
        // as the scene_id extra.
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals("net.syvovel.relaxsounds.SoundActivity", player.getComponent().getClassName());
        assertEquals(SceneType.OCEAN.getId(), player.getIntExtra("scene_id", 0));

        // Position is ordinal + 2 because the carousel row comes before this scene; while locked,
        // its click leads to the paywall.
        row(SceneType.ASMR_BREATHING.ordinal() + 2).itemView.performClick();
        assertEquals(PAYWALL, nextScreen());

        row(0).itemView.findViewById(R.id.settings_button).performClick();
        assertEquals("net.syvovel.relaxsounds.SettingsActivity", nextScreen());
        RecyclerView.Adapter adapter = ((RecyclerView) home.findViewById(R.id.list_sounds)).getAdapter();
        row(adapter.getItemCount() - 1).itemView.performClick();
        assertEquals("net.syvovel.relaxsounds.MoreAppsActivity", nextScreen());
        // A bought product, handed to Home's purchase listener, unlocks the premium scene.
        home.onPurchasesUpdated(List.of(new Purchase("{\"productId\":\"net.syvovel.naturesounds.adfree\"}", "")), true);
        // Idling lets Home apply the purchase, so the row rebound below no longer shows its lock.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder premium = row(SceneType.ASMR_BREATHING.ordinal() + 2);
        assertFalse(shows(premium.itemView.findViewById(R.id.lock)));
        premium.itemView.performClick();
        assertEquals("net.syvovel.relaxsounds.SoundActivity", nextScreen());
    }

    @Test
    public void theSubscribeLinkAndTheBannerOpenThePaywallForNonSubscribersOnly() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("naturesounds://subscribe"));
        open(null);
        // A delivered subscribe deep link opens the paywall, and so does a click on the banner.
        controller.newIntent(link);
        assertEquals(PAYWALL, nextScreen());
        home.findViewById(R.id.bannerAdView).performClick();
        assertEquals(PAYWALL, nextScreen());

        // Once the ad-free purchase is recorded, the same link starts nothing.
        Prefs.putValue(Prefs.IS_AD_FREE_VERSION_PURCHASED, true);
        controller.newIntent(link);
        assertNull(nextScreen());
        // Pausing and resuming makes Home recheck, after which the banner is hidden.
        controller.pause().resume();
        assertFalse(shows(home.findViewById(R.id.bannerAdView)));
    }

    @Test
    public void theNewsIconAppearsOnceBannersAreReadyAndHomeStopsListeningWhenDestroyed() {
        // While the ad-free product is marked owned, the header binds with the news icon hidden.
        Prefs.putValue(Prefs.AD_FREE_PRODUCT_OWNED, true);
        open(null);
        RecyclerView list = home.findViewById(R.id.list_sounds);
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder header = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(header, 0);
        View icon = header.itemView.findViewById(R.id.trumpetIconView);
        assertFalse(shows(icon));
        // Rebinding the same holder after the flag is cleared shows the icon, so the flag is read
        // at bind time.
        Prefs.putValue(Prefs.AD_FREE_PRODUCT_OWNED, false);
        adapter.bindViewHolder(header, 0);
        assertTrue(shows(icon));
        icon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("TrumpetNewsfeed"));

        // Paused, then destroyed without a resume in between.
        controller.pause().stop().destroy();
        controller = null;
        // The Trumpet instance's listener list is private and read by reflection. Home must be
        // gone from it even though it was destroyed right after a pause, with no resume in
        // between.
        List<Trumpet.Listener> listeners = ReflectionHelpers.getField(Trumpet.requireInstance(), "listeners");
        assertFalse(listeners.contains(home));
    }

    @Test
    public void aLanguageChangedElsewhereRecreatesHome() {
        open(null);
        controller.pause();
        // The language is changed while Home is paused, as another screen would change it.
        Prefs.putValue(Prefs.LANGUAGE, "de");
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        // On resume Home is recreated, so the controller now holds a new instance.
        assertNotSame(home, controller.get());
    }

    @Test
    public void theEnginesPromoShowsOverHomeAndItsPurchaseGoesToHomesBillingFlow() {
        // The promo file is set before Home opens, so the engine's promo is already showing over
        // Home on start.
        System.setProperty(ModuleStartCallback.IN_APP_MESSAGES_FILE,
                getClass().getResource("home_promo.json").getPath());
        open(null);
        Billing billing = new Billing(home, home);
        // Home's billingClient field is replaced through reflection after start and before the
        // click, so the purchase lands in the recorder.
        ReflectionHelpers.setField(home, "billingClient", billing);
        DialogFragment promo = (DialogFragment) home.getSupportFragmentManager().getFragments().get(0);
        promo.requireView().findViewById(io.torverel.marketing.promo.R.id.promo_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The promo button's purchase goes through Home's billing flow with the promo's product
        // id, exactly once.
        assertEquals(List.of("buy marketing_promo_annual_60"), billing.calls);
    }
}
