/*
 * Tests the settings screen through its rows. open builds the screen, idles the main looper and
 * empties the start queue of the entry paywall. tap clicks a view, idles and returns the next
 * started intent, or null if nothing started. The premium test skips billing: it hands purchase
 * lists straight to onPurchasesUpdated and reads the rows' visibility after idling.
 */
package net.syvovel.relaxsounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.android.billingclient.api.Purchase;
import com.torverel.ivorysdk.core.WebViewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import net.syvovel.naturesounds.R;
import net.syvovel.relaxsounds.billing.SubscriptionActivity;

/** Settings: what each row opens, and the rows that premium takes away and gives. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Each test gets a new app from startProcess, and settings is replaced whenever a screen is
     * built.
     */
    private MyApplication app;
    private SettingsActivity settings;

    @Before
    public void startProcess() {
        app = ProcessStart.run();
    }

    private void open() {
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Idling runs the work posted during setup, including the paywall start that the loop
        // below removes.
        shadowOf(Looper.getMainLooper()).idle();
        while (next() != null) {
            // the paywall on entering the app
        }
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent tap(int id) {
        settings.findViewById(id).performClick();
        // Handlers that post their start need this idle before the queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        return next();
    }

    private int shown(int id) {
        return settings.findViewById(id).getVisibility();
    }

    @Test
    public void eachRowOpensItsDialogScreenOrLink() throws Exception {
        open();
        tap(R.id.menu_item_language);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The upgrade row and the banner both lead to the subscription screen.
        assertEquals(SubscriptionActivity.class.getName(), tap(R.id.menu_item_upgrade_to_premium).getComponent().getClassName());
        assertEquals(SubscriptionActivity.class.getName(), tap(R.id.bannerAdView).getComponent().getClassName());
        assertEquals(MoreAppsActivity.class.getName(), tap(R.id.menu_item_more_free_apps).getComponent().getClassName());
        assertEquals("market://details?id=net.syvovel.naturesounds", tap(R.id.menu_item_rate_us).getDataString());
        // With no app store on the device, rating opens nothing and the screen stays.
        shadowOf(app).checkActivities(true);
        assertNull(tap(R.id.menu_item_rate_us));
        // Activity checks go off again so the later link and screen taps are recorded even without
        // a resolving activity.
        shadowOf(app).checkActivities(false);
        assertEquals("https://play.google.com/store/account/subscriptions?package=net.syvovel.naturesounds",
                tap(R.id.menu_item_manage_subs).getDataString());

        // Web pages open in a browser; with none installed the user is told so.
        assertNull(tap(R.id.menu_item_help_and_faq));
        // The app checks for a browser itself before starting, so even with activity checks off
        // the tap starts nothing and only shows this toast.
        assertEquals("Website can not be opened. Please install compatible web browser and try again.", ShadowToast.getTextOfLatestToast());
        // A made-up activity with a default-category https view filter is enough for the app's
        // browser check to pass.
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        IntentFilter https = new IntentFilter(Intent.ACTION_VIEW);
        https.addCategory(Intent.CATEGORY_DEFAULT);
        https.addDataScheme("https");
        packages.addActivityIfNotPresent(browser);
        packages.addIntentFilterForActivity(browser, https);
        assertEquals("https://helpdesk.example/hc/en-us", tap(R.id.menu_item_help_and_faq).getDataString());
        assertEquals("https://publisher.example/terms-of-service/", tap(R.id.text_terms_of_service).getDataString());
        assertEquals("https://publisher.example/soundsleep/acknowledgement.html", tap(R.id.acknowledgements).getDataString());

        // The support e-mail is written on a worker thread, then offered in a chooser.
        Intent email = tap(R.id.menu_item_contact_us);
        // Polls for at most 500 rounds of 10 ms, about 5 seconds, idling each round so the
        // worker's posted start can run.
        for (int i = 0; i < 500 && email == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            email = next();
        }
        assertEquals(Intent.ACTION_CHOOSER, email.getAction());

        // The privacy policy in the engine's web view, and the privacy center.
        FragmentManager fragments = settings.getSupportFragmentManager();
        tap(R.id.text_privacy_policy);
        // The web view fragment is found by its string tag, and requireView throws if its view
        // isn't created yet.
        WebView page = ((WebViewFragment) fragments.findFragmentByTag("IvoryWebViewFragment")).requireView()
                .findViewById(com.torverel.ivorysdk.core.R.id.webView);
        assertEquals(settings.getString(R.string.privacy_policy_url), shadowOf(page).getLastLoadedUrl());
        tap(R.id.text_privacy_center);
        assertNotNull(fragments.findFragmentByTag("IvoryPrivacyCenterFragment"));
    }

    @Test
    public void aLanguagePickedInItsRowRedrawsSettingsInThatLanguage() {
        // This test doesn't call open, so the paywall start stays queued; it reads only dialogs
        // and views.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        settings = controller.get();
        tap(R.id.menu_item_language);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 3 of the language list is German, and its title is checked below.
        assertEquals("Deutsch", picker.getListView().getItemAtPosition(3));
        picker.getListView().performItemClick(null, 3, 3);
        shadowOf(Looper.getMainLooper()).idle();

        // Picking a language recreates the activity, and the controller then holds the new
        // instance, drawn in German.
        assertNotSame(settings, controller.get());
        assertEquals("Einstellungen", ((TextView) controller.get().findViewById(R.id.text_settings_title)).getText().toString());
    }

    @Test
    public void premiumTakesTheUpgradeRowsAwayAndShowsTheAccountRows() throws Exception {
        open();
        assertEquals(View.VISIBLE, shown(R.id.menu_item_upgrade_to_premium));
        assertEquals(View.GONE, shown(R.id.menu_item_manage_subs));
        assertEquals(View.VISIBLE, shown(R.id.carouselContainer));
        // The purchase is built from JSON with only the premium product id and an empty signature.
        settings.onPurchasesUpdated(Collections.singletonList(
                new Purchase("{\"productId\":\"net.syvovel.naturesounds.adfree\"}", "")), true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, shown(R.id.menu_item_upgrade_to_premium));
        assertEquals(settings.getString(R.string.thank_you_for_your_support), ShadowToast.getTextOfLatestToast());

        // A newly built screen reads the premium state when it starts, and the banner and carousel
        // are gone as well.
        open();
        assertEquals(View.GONE, shown(R.id.menu_item_upgrade_to_premium));
        assertEquals(View.GONE, shown(R.id.menu_item_more_free_apps));
        assertEquals(View.VISIBLE, shown(R.id.menu_item_manage_subs));
        assertEquals(View.GONE, shown(R.id.bannerAdView));
        assertEquals(View.GONE, shown(R.id.carouselContainer));
        // Premium is lost on the third purchase query in a row that finds none.
        for (int i = 0; i < 3; i++) {
            settings.onPurchasesUpdated(Collections.emptyList(), false);
        }
        // Idling lets the posted row updates run before visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, shown(R.id.menu_item_upgrade_to_premium));
        assertEquals(View.VISIBLE, shown(R.id.menu_item_more_free_apps));
    }
}
