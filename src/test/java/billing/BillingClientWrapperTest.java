/*
 * Checks how BillingClientWrapper screens purchases, using an RSA key pair made fresh for each
 * test. The wrapper is built with the public half, and the test signs purchase JSON with the
 * private half, so the test decides which signatures verify. Listener records setup and error
 * callbacks as strings in events, and keeps the last list and new-ness flag it was given, which
 * the assertions read. Purchase-flow results go straight into onPurchasesUpdated. Restore is
 * driven through PurchasesQueryListener and PurchasesListListener, and the main looper is idled so
 * posted work runs before anything is checked.
 */
package billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingClientWrapperTest {
    /** The test's own key pair: the wrapper gets its public half, the test signs with the other. */
    private KeyPair keys;
    private BillingClientWrapper wrapper;
    private final Listener listener = new Listener();

    static class Listener implements BillingClientWrapper.BillingListener {
        List<String> events = new ArrayList<>();
        List<? extends Purchase> purchases;
        /**
         * Boxed, so it stays null until onPurchasesUpdated runs; assertTrue or assertFalse on it
         * then throws rather than passing by default.
         */
        Boolean isNewPurchase;

        public void onBillingClientSetupFinished() { events.add("setup"); }
        public void onErrorDuringPurchase(int responseCode) { events.add("error " + responseCode); }
        public void onNetworkErrorDuringPurchase() { events.add("network error"); }
        public void onPurchasesUpdated(List<? extends Purchase> list, boolean isNew) {
            purchases = list;
            isNewPurchase = isNew;
        }
    }

    @Before
    public void setUp() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        // The public key's encoded bytes are Base64 with NO_WRAP, so the string holds no line
        // breaks.
        wrapper = new BillingClientWrapper(RuntimeEnvironment.getApplication(),
                Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP), listener);
        // Runs whatever the wrapper's construction posted to the main looper before any test body
        // starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a Purchase from JSON holding the product id and state, with purchaseToken "token-"
     * plus the id. When signed is false, the signature covers the JSON plus one trailing space, so
     * it is a real signature that does not match the JSON the Purchase carries. For example,
     * purchase("a", 0, false) signs the text ending in "true} " but hands over the text ending in
     * "true}".
     */
    private Purchase purchase(String productId, int state, boolean signed) throws Exception {
        String json = "{\"orderId\":\"GPA.1\",\"productId\":\"" + productId + "\",\"purchaseState\":" + state
                + ",\"purchaseToken\":\"token-" + productId + "\",\"acknowledged\":true}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update((signed ? json : json + " ").getBytes());
        return new Purchase(json, Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    @Test
    public void withoutPlayStoreSetupFailsAndNothingIsOwned() {
        // Under Robolectric no Play connection is made, so the wrapper reports BILLING_UNAVAILABLE
        // and neither the setup callback nor a purchase list arrives.
        assertEquals(BillingResponseCode.BILLING_UNAVAILABLE, wrapper.getBillingClientResponseCode());
        assertTrue(listener.events.isEmpty());
        assertNull(listener.purchases);
    }

    @Test
    public void purchaseFlowHandsOnOnlyVerifiedCompletedPurchasesAsNew() throws Exception {
        Purchase bought = purchase("nature_sounds_pro_yearly", 0, true);
        // Of the three purchases, only the first is passed on: the monthly one is dropped for its
        // bad signature although its state is 0, and the weekly one is dropped for state 4
        // although its signature is good.
        wrapper.onPurchasesUpdated(result(BillingResponseCode.OK), Arrays.asList(
                bought,
                purchase("nature_sounds_pro_monthly", 0, false),
                purchase("nature_sounds_pro_weekly", 4, true)));

        assertEquals(Collections.singletonList(bought), listener.purchases);
        assertTrue(listener.isNewPurchase);
    }

    @Test
    public void purchaseFlowErrorsReachTheErrorCallbacks() {
        wrapper.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
        wrapper.onPurchasesUpdated(result(BillingResponseCode.NETWORK_ERROR), null);
        wrapper.onPurchasesUpdated(result(BillingResponseCode.SERVICE_DISCONNECTED), null);

        // USER_CANCELED reaches the error callback with its own code, 1. NETWORK_ERROR and
        // SERVICE_DISCONNECTED both land on the network-error callback, and no purchase list is
        // passed on.
        assertEquals(Arrays.asList("error 1", "network error", "network error"), listener.events);
        assertNull(listener.purchases);
    }

    @Test
    public void restoreHandsOnOwnedInAppAndSubscriptionsAsNotNew() throws Exception {
        Purchase adFree = purchase("net.syvovel.naturesounds.adfree", 0, true);
        Purchase yearly = purchase("nature_sounds_pro_yearly", 0, true);

        // In-app query answered: the subscription query goes to Play, which is not connected here.
        new PurchasesQueryListener(wrapper, 0).onQueryPurchasesResponse(result(BillingResponseCode.OK), Collections.singletonList(adFree));
        // Lets the wrapper's follow-up work on the main looper run before the handed-on list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(adFree), listener.purchases);
        assertFalse(listener.isNewPurchase);

        new PurchasesListListener(wrapper, 0, Collections.singletonList(adFree))
                .onQueryPurchasesResponse(result(BillingResponseCode.OK), Collections.singletonList(yearly));
        // The list carried in from the in-app query comes first and the subscription answer is
        // appended after it, giving adFree then yearly.
        assertEquals(Arrays.asList(adFree, yearly), listener.purchases);

        // A failed in-app query hands on nothing, so no miss is counted.
        listener.purchases = null;
        new PurchasesQueryListener(wrapper, 0).onQueryPurchasesResponse(result(BillingResponseCode.ERROR), Collections.emptyList());
        shadowOf(Looper.getMainLooper()).idle();
        // Purchases were reset to null just before, so still being null shows that the ERROR
        // answer led to no onPurchasesUpdated call.
        assertNull(listener.purchases);
    }
}
