/*
 * Drives SubscriptionActivity under Robolectric with its billingClient replaced by a Billing that
 * records purchase and restore requests and checks purchases against an RSA pair made for each
 * test. Tests hand in billing answers through BillingClientWrapper's static result handlers or
 * onPurchasesUpdated, idle the main looper so posted work runs, then assert on views, Prefs and
 * the activity's result. open() builds the activity first, then the billing with the paywall as
 * its context and listener, and injects the billing last.
 */
package net.syvovel.relaxsounds.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.purchase.BillingDetailsListener;
import app.support.Prefs;
import billing.BillingClientWrapper;
import net.syvovel.naturesounds.R;
import net.syvovel.relaxsounds.ProcessStart;
import net.syvovel.relaxsounds.SettingsActivity;

/** The paywall over billing: its products and buttons, and premium set and lost by what billing answers. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {
    private static final BillingResult OK = BillingResult.newBuilder().setResponseCode(0).build();
    /**
     * Made anew before each test, so a purchase signed in one test never verifies in another; the
     * private half signs in signed().
     */
    private KeyPair keys;
    private SubscriptionActivity paywall;
    private Billing billing;

    /** The paywall's billing, checking purchases with the test's own key; what would go to Play is recorded. */
    static class Billing extends BillingClientWrapper {
        /**
         * In request order: "buy <productId>" for each purchase flow and "restore" for each
         * purchase query.
         */
        final List<String> calls = new ArrayList<>();

        Billing(Context context, String key, BillingListener listener) {
            super(context, key, listener);
        }

        @Override public int getBillingClientResponseCode() { return 0; }
        @Override public void initiatePurchaseFlow(Activity activity, String productId) { calls.add("buy " + productId); }
        /**
         * Only records the request; a restore's result reaches the paywall only when a test calls
         * purchasesListResult itself.
         */
        @Override public void queryPurchases() { calls.add("restore"); }
    }

    @Before
    public void open() throws Exception {
        ProcessStart.run();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        paywall = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        // The key is the public key's X.509 encoding in base64 without line breaks; because the
        // paywall is the listener, every answer this billing gets goes to the activity under test.
        billing = new Billing(paywall, Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP), paywall);
        // Set after setup(), so every later billing call from the paywall lands in this recording
        // object.
        ReflectionHelpers.setField(paywall, "billingClient", billing);
    }

    /**
     * Builds ProductDetails through its non-public JSON constructor: one subscription offer with
     * one recurring pricing phase, where period is an ISO 8601 duration such as P1M and price is
     * the displayed text.
     */
    private static ProductDetails plan(String productId, String period, String price) throws Exception {
        Constructor<ProductDetails> json = ProductDetails.class.getDeclaredConstructor(String.class);
        json.setAccessible(true);
        return json.newInstance("{\"productId\":\"" + productId + "\",\"type\":\"subs\",\"title\":\"t\",\"name\":\"n\","
                + "\"subscriptionOfferDetails\":[{\"offerIdToken\":\"o\",\"basePlanId\":\"b\",\"offerTags\":[],\"pricingPhases\":[{"
                + "\"priceAmountMicros\":1000000,\"priceCurrencyCode\":\"USD\",\"formattedPrice\":\"" + price + "\",\"billingPeriod\":\""
                + period + "\",\"recurrenceMode\":1}]}]}");
    }

    /**
     * Signs these exact bytes with SHA1withRSA; the JSON is in purchased state 0 and already
     * acknowledged, and any change to it after signing would fail verification.
     */
    private Purchase signed(String productId) throws Exception {
        String json = "{\"orderId\":\"GPA.1\",\"productId\":\"" + productId + "\",\"purchaseState\":0,"
                + "\"purchaseToken\":\"token\",\"acknowledged\":true}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(json.getBytes());
        return new Purchase(json, Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
    }

    /**
     * Searches inside one option view because both options reuse child ids such as textTitle and
     * price.
     */
    private String text(int optionId, int id) {
        return ((TextView) paywall.findViewById(optionId).findViewById(id)).getText().toString();
    }

    /** Taps the view as a finger would: scrolled into sight, then touched at its centre. */
    private void tap(int id) {
        View view = paywall.findViewById(id);
        // Scrolls the parents at once so the view lies inside the 640dp-high window before its
        // position is taken.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Centre in window coordinates: a 320x48 view at (20, 500) is touched at (180, 524).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        // Sent through the decor view, the touch is hit-tested like a real one, so a covered view
        // does not get it, unlike with performClick.
        View window = paywall.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down, well short of the long-press timeout, so the
        // gesture counts as a click.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // View posts the click, so idling is what runs its listener.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void listsTheProductsBillingAnswersAndItsButtonsAct() throws Exception {
        // Monthly is handed in first, yet the yearly plan is expected on the first option.
        BillingClientWrapper.productDetailsResult(billing, new BillingDetailsListener(paywall), OK,
                List.of(plan("nature_sounds_pro_monthly", "P1M", "$4.99"), plan("nature_sounds_pro_yearly", "P1Y", "$29.99")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Yearly", text(R.id.optionViewFirst, R.id.textTitle));
        assertTrue(text(R.id.optionViewFirst, R.id.price).contains("$29.99"));
        assertEquals("Monthly", text(R.id.optionViewSecond, R.id.textTitle));
        assertTrue(text(R.id.optionViewSecond, R.id.price).contains("$4.99"));

        // Subscribing before choosing buys the first option, the yearly plan; choosing the second
        // option switches the purchase to monthly.
        tap(R.id.btnSubscribe);
        tap(R.id.optionViewSecond);
        tap(R.id.btnSubscribe);
        tap(R.id.btnRestore);
        assertEquals(List.of("buy nature_sounds_pro_yearly", "buy nature_sounds_pro_monthly", "restore"), billing.calls);
        tap(R.id.tvTermsOfService);
        assertEquals(paywall.getString(R.string.tos_url), shadowOf(paywall).getNextStartedActivity().getDataString());
        tap(R.id.tvPrivacy);
        assertEquals(paywall.getString(R.string.privacy_policy_url), shadowOf(paywall).getNextStartedActivity().getDataString());

        paywall.findViewById(R.id.buttonClose).performClick();
        assertTrue(paywall.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(paywall).getResultCode());
        assertEquals("default", Prefs.getValue(Prefs.UPGRADE_SCREEN_CLOSED));
    }

    @Test
    public void aSignedPurchaseSetsPremiumAndClosesThePaywall() throws Exception {
        // Stopped before the purchase and resumed only after it, so it stands for the screen
        // beneath the paywall.
        ActivityController<SettingsActivity> behind = Robolectric.buildActivity(SettingsActivity.class).setup().pause().stop();
        billing.onPurchasesUpdated(OK, List.of(signed("nature_sounds_pro_yearly")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Prefs.getValue(Prefs.IS_AD_FREE_VERSION_PURCHASED));
        assertTrue(Prefs.getOwnsPremiumSubscription());
        assertTrue(paywall.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(paywall).getResultCode());
        // The screen under the paywall drops its banner once back in front.
        assertEquals(View.GONE, behind.start().resume().get().findViewById(R.id.bannerAdView).getVisibility());
    }

    /** A restore that finds nothing counts a miss; the third in a row ends premium, a find resets the count. */
    @Test
    public void premiumIsLostOnTheThirdRestoreInARowThatFindsNothing() throws Exception {
        Prefs.putValue(Prefs.IS_AD_FREE_VERSION_PURCHASED, true);
        List<Purchase> none = Collections.emptyList();
        // The misses count 1, then 2, the find resets the count, then 1 and 2 again, so premium
        // survives these five results and the next miss is the third in a row.
        for (List<Purchase> found : List.of(none, none, List.of(signed("net.syvovel.naturesounds.adfree")), none, none)) {
            BillingClientWrapper.purchasesListResult(billing, 0, found, OK, none);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(Prefs.getValue(Prefs.IS_AD_FREE_VERSION_PURCHASED));
        assertFalse(paywall.isFinishing());

        BillingClientWrapper.purchasesListResult(billing, 0, none, OK, none);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Prefs.getValue(Prefs.IS_AD_FREE_VERSION_PURCHASED));
    }
}
