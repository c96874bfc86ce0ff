/*
 * Tests the marketing promo module: dialogs served for a placement from in_app_messages.json,
 * whose path reaches ModuleStartCallback through a system property set before the callback runs.
 * One events list collects two kinds of entry. Analytics events come bare from the provider given
 * to initialize, and listener callbacks come prefixed with purchase, prepare, restore or ivory, so
 * assertions check their order across both. Set-up then registers the listener and builds the
 * activity, and tear-down unregisters it and clears the property. That matters because
 * MM_MarketingPromo is reached through static calls and would keep both for later tests.
 */
package io.torverel.marketing.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import io.torverel.marketing.promo.analytics.AnalyticsProvider;
import io.torverel.marketing.promo.ui.MarketingPromoDialogFragment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import marketing.promo.bridge.ModuleStartCallback;
import marketing.promo.bridge.PromoBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A promo or a modal served for a placement: shown with its texts, its buttons acting. */
@RunWith(RobolectricTestRunner.class)
public class MarketingPromoTest {
    /**
     * Shared by the analytics provider and the events listener, so an index such as 3 counts
     * entries from both.
     */
    private final List<String> events = new ArrayList<>();
    private final MM_MarketingPromo.EventsListener listener = new MM_MarketingPromo.EventsListener() {
        @Override public void onPurchase(String productId) { events.add("purchase " + productId); }
        @Override public void onRestorePurchase() { events.add("restore"); }
        @Override public void onPreparePurchase(String productId) { events.add("prepare " + productId); }
        @Override public void emitIvoryEvent(String eventName) { events.add("ivory " + eventName); }
    };
    private AppCompatActivity activity;

    @Before
    public void serveMessagesFile() {
        // The app's start sets the default locale to its language alone ("en"), where the JVM,
        // unlike Android, writes US dollars as "US$": prices are read as a US user sees them.
        Locale.setDefault(Locale.US);
        // The JSON file is found on the classpath beside this class, and its file path is handed
        // over as a system property.
        System.setProperty(ModuleStartCallback.IN_APP_MESSAGES_FILE,
                getClass().getResource("in_app_messages.json").getPath());
        MM_MarketingPromo.initialize(new AnalyticsProvider() {
            @Override public void trackEvent(String event, android.os.Bundle params) { events.add(event); }
        });
        new ModuleStartCallback().run();
        MM_MarketingPromo.registerEventsListener(listener);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void unregister() {
        // Registration goes through a static call, so a listener left in place would keep adding
        // to an old test's list.
        MM_MarketingPromo.unregisterEventsListener(listener);
        System.clearProperty(ModuleStartCallback.IN_APP_MESSAGES_FILE);
    }

    /**
     * Idles so the show transaction commits, then takes the first fragment as the dialog. This
     * relies on the dialog being the activity's only fragment.
     */
    private View shown() {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
        return dialog.requireView();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The view's rectangle in window coordinates: a view at (0, 48) that is 100 by 20 gives
     * Rect(0, 48, 100, 68).
     */
    private static Rect place(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** A yearly subscription at 29.99 as Play Billing describes it. */
    private static ProductDetails yearly(String productId) throws Exception {
        // ProductDetails is built from its non-public JSON constructor, hence
        // getDeclaredConstructor and setAccessible. The 29990000 micros are 29.99, and the billing
        // period P1Y makes the price a yearly one.
        Constructor<ProductDetails> json = ProductDetails.class.getDeclaredConstructor(String.class);
        json.setAccessible(true);
        return json.newInstance("{\"productId\":\"" + productId + "\",\"type\":\"subs\",\"title\":\"t\",\"name\":\"n\","
                + "\"subscriptionOfferDetails\":[{\"offerIdToken\":\"o\",\"basePlanId\":\"b\",\"offerTags\":[],\"pricingPhases\":[{"
                + "\"priceAmountMicros\":29990000,\"priceCurrencyCode\":\"USD\",\"formattedPrice\":\"$29.99\",\"billingPeriod\":\"P1Y\","
                + "\"recurrenceMode\":1}]}]}");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // texts measured as drawn
    public void promoShowsItsTextsAndPriceAndItsButtonAsksForThePurchase() throws Exception {
        // The file serves a promo for "home" and none for "settings"; modals below are the other
        // way round.
        assertTrue(MM_MarketingPromo.shouldShowMarketingPromo("home"));
        assertFalse(MM_MarketingPromo.shouldShowMarketingPromo("settings"));

        MM_MarketingPromo.showMarketingPromo(activity, "home");
        View root = shown();
        assertEquals("Sleep better", text(root, R.id.title_text));
        assertEquals("Every sound unlocked", text(root, R.id.subtitle_text));
        assertEquals("Save 60%", text(root, R.id.promo_title_text));
        assertEquals("Continue", text(root, R.id.promo_button_text));
        // Without a header image the title leads the page, clear of Restore and Close above it.
        Rect title = place(root.findViewById(R.id.title_text));
        // A non-empty rectangle shows the title was measured and laid out with a size, so the
        // overlap checks below are not passing on empty boxes.
        assertFalse(title.isEmpty());
        assertFalse(Rect.intersects(title, place(root.findViewById(R.id.restore_button))));
        assertFalse(Rect.intersects(title, place(root.findViewById(R.id.close_button))));

        // The price comes as billing answers the query: 60% off shows the full price struck out.
        Fragment promo = activity.getSupportFragmentManager().getFragments().get(0);
        // handleQueryResponse is private, so it is called through reflection with response code 0
        // and the one yearly product, standing in for billing's answer to the query.
        Method answer = promo.getClass().getDeclaredMethod("handleQueryResponse", BillingResult.class, List.class);
        answer.setAccessible(true);
        answer.invoke(promo, BillingResult.newBuilder().setResponseCode(0).build(), List.of(yearly("marketing_promo_annual_60")));
        shadowOf(Looper.getMainLooper()).idle();
        // Both prices carry the yearly suffix taken from P1Y. The first is the larger full price
        // implied by the 60% discount, and the second is the offer's 29.99.
        assertEquals("$74.99/year $29.99/year", text(root, R.id.promo_price_text));

        root.findViewById(R.id.promo_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Showing logs marketing_promo_displayed. The button then calls onPreparePurchase before
        // onPurchase for the promo's product.
        assertEquals(List.of("marketing_promo_displayed", "prepare marketing_promo_annual_60",
                "purchase marketing_promo_annual_60"), events);

        // The purchase is tracked once billing confirms it.
        MM_MarketingPromo.productPurchased("marketing_promo_annual_60");
        // Index 3 is the entry right after the three above, so productPurchased adds exactly one
        // tracked event.
        assertEquals("marketing_promo_purchased", events.get(3));
        // Confirming the purchase also empties the module's list of promo purchases awaiting
        // confirmation.
        assertTrue(MM_MarketingPromo.INSTANCE.getAnalyticsPendingConfirmationPromoPurchase().isEmpty());

        root.findViewById(R.id.restore_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("restore", events.get(4));
        // Restore reaches the listener and also closes the dialog, leaving no fragments.
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void aPromoThatFailsToParseClosesAtOnce() {
        // "[]" is not a promo object, so parsing fails. show still returns a fragment, which
        // removes itself once the looper runs.
        assertNotNull(MarketingPromoDialogFragment.Companion.show(activity, "[]"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void aCompletionListenerThatLeavesInItsCallbackLetsTheOthersRun() {
        List<String> completed = new ArrayList<>();
        // The first listener removes itself inside its own callback. Notification must still reach
        // the listener after it, and in the order added.
        PromoBridge.CompletionListener second = () -> completed.add("second");
        PromoBridge.addCompletionListener(new PromoBridge.CompletionListener() {
            @Override public void onCompletion() {
                completed.add("first");
                PromoBridge.removeCompletionListener(this);
            }
        });
        PromoBridge.addCompletionListener(second);
        PromoBridge.INSTANCE.notifyCompletion();
        // Removed after the run so the static listener list is left as it was found.
        PromoBridge.removeCompletionListener(second);
        assertEquals(List.of("first", "second"), completed);
    }

    @Test
    public void modalShowsAndItsButtonsAct() {
        // The file serves a modal for "settings" and none for "home".
        assertFalse(MM_MarketingPromo.shouldShowMarketingModal("home"));
        MM_MarketingPromo.showMarketingModal(activity, "settings");
        View root = shown();
        assertEquals("Go premium", text(root, R.id.title_text));
        assertEquals("Buy", text(root, R.id.left_button_text));

        root.findViewById(R.id.left_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The left button asks the events listener to buy the product named in the modal.
        assertEquals("purchase nature_sounds_pro_yearly", events.get(events.size() - 1));

        root.findViewById(R.id.right_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The right button starts an activity for the terms URL and closes the modal, leaving no
        // fragments.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://publisher.example/terms-of-service/", browser.getDataString());
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());

        MM_MarketingPromo.showMarketingModal(activity, "settings");
        // The modal is shown again so its close button can be tested on a fresh dialog.
        shown().findViewById(R.id.close_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("marketing_promo_closed", events.get(events.size() - 1));
        // Closing logs marketing_promo_closed and leaves no fragment under the modal's tag.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("MarketingModalDialogFragment"));
    }
}
