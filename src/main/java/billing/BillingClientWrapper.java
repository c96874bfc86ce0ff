/*
 * Wraps one BillingClient and passes its asynchronous callbacks on to the four BillingListener
 * methods. On an OK setup the constructor's runnable runs, and refresh tells the listener and
 * starts a restore. A restore chains two queries, in-app first and subscriptions second, through
 * the public static methods. These take the wrapper as a parameter and carry each step's state
 * forward, such as the start time and the in-app list. Results from the purchase flow and from a
 * restore both go through handlePurchases, which filters purchases by state and signature,
 * acknowledges them and tells the listener whether they are new. Product details are cached by id,
 * and the purchase flow only starts for a cached id.
 */
package billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Play Billing for one screen. It connects when created, reports the setup to its listener, and
 * hands on purchases from the purchase flow (new) and from the purchases query (restored). Only
 * purchases whose signature verifies against the public key given at creation are handed on.
 */
public class BillingClientWrapper implements PurchasesUpdatedListener {
    private static final String TAG = "BillingClientWrapper";

    /** The response code until the first setup result arrives. */
    public static final int BILLING_MANAGER_NOT_INITIALIZED = -1;

    /**
     * isNewPurchase is true for results from the purchase flow and false for restored ones. In
     * this class only refresh calls onBillingClientSetupFinished; a reconnect does not.
     */
    public interface BillingListener {
        void onBillingClientSetupFinished();

        void onErrorDuringPurchase(int responseCode);

        void onNetworkErrorDuringPurchase();

        void onPurchasesUpdated(List<? extends Purchase> purchases, boolean isNewPurchase);
    }

    private final BillingClient billingClient;
    private final BillingListener billingListener;
    /**
     * This is Base64 text of an X.509 key. It is decoded afresh on every signature check, not once
     * here.
     */
    private final String base64PublicKey;
    /** Details from every query, by product id, for the purchase flow. */
    private final Map<String, ProductDetails> productDetails = new HashMap<>();
    /**
     * True only between an OK setup result and the next disconnect. When it is false,
     * executeServiceRequest reconnects before running a request.
     */
    private boolean isServiceConnected;
    /**
     * Every setup result overwrites this, including reconnects, so it holds the latest attempt's
     * code.
     */
    private int billingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;

    public BillingClientWrapper(Context context, String base64PublicKey, BillingListener billingListener) {
        this.base64PublicKey = base64PublicKey;
        this.billingListener = billingListener;
        // setListener(this) sends purchase-flow results to onPurchasesUpdated. Pending purchases
        // can be delivered, but handlePurchases skips them because their state isn't PURCHASED.
        billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build();
        // On a successful setup the listener is told, and owned purchases are queried.
        startServiceConnection(new RefreshRunnable(this));
    }

    public int getBillingClientResponseCode() {
        return billingClientResponseCode;
    }

    private void startServiceConnection(final Runnable executeOnSuccess) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The code is stored before the branch, so a failed setup's code can still be read
                // through getBillingClientResponseCode.
                billingClientResponseCode = billingResult.getResponseCode();
                if (billingClientResponseCode == BillingClient.BillingResponseCode.OK) {
                    isServiceConnected = true;
                    executeOnSuccess.run();
                } else {
                    // On failure executeOnSuccess never runs and only a warning is logged. A later
                    // request starts a fresh connection.
                    Log.w(TAG, "Setup finished with response code " + billingClientResponseCode);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // This only clears the flag. The next executeServiceRequest call reconnects.
                isServiceConnected = false;
            }
        });
    }

    /** Runs the request now when connected, else after connecting again. */
    private void executeServiceRequest(Runnable request) {
        if (isServiceConnected) {
            request.run();
        } else {
            startServiceConnection(request);
        }
    }

    /**
     * Builds one Product entry per id, all of the same type, and sends them together in a single
     * query.
     */
    public void queryProductDetailsAsync(String productType, List<String> productIds, ProductDetailsResponseListener listener) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String productId : productIds) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(productType).build());
        }
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(products).build();
        // The query goes through executeServiceRequest, so while disconnected it waits for a
        // reconnect.
        executeServiceRequest(() -> billingClient.queryProductDetailsAsync(params, new ProductDetailsListener(this, listener)));
    }

    public static void productDetailsResult(BillingClientWrapper manager, ProductDetailsResponseListener listener, BillingResult billingResult, List<ProductDetails> list) {
        // Only an OK result with a list updates the cache. Entries from earlier queries stay, and
        // a repeated id is replaced by its newer details.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (ProductDetails details : list) {
                manager.productDetails.put(details.getProductId(), details);
            }
        }
        // The caller's listener is always called, even on failure, and gets an empty list in place
        // of null.
        listener.onProductDetailsResponse(billingResult, list != null ? list : Collections.emptyList());
    }

    /**
     * Starts the purchase flow for a product whose details an earlier query returned. A
     * subscription is bought with its first offer, the one its prices are shown from.
     */
    public void initiatePurchaseFlow(Activity activity, String productId) {
        ProductDetails details = productDetails.get(productId);
        // An id that no successful query returned fails at once with ITEM_UNAVAILABLE, and no flow
        // starts.
        if (details == null) {
            billingListener.onErrorDuringPurchase(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE);
            return;
        }
        BillingFlowParams.ProductDetailsParams.Builder productParams = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details);
        // Only subscriptions have offer details, so a one-time product passes no offer token.
        // Index 0 is the same offer that ProductDetailsExtensions reads its prices from.
        if (details.getSubscriptionOfferDetails() != null && !details.getSubscriptionOfferDetails().isEmpty()) {
            productParams.setOfferToken(details.getSubscriptionOfferDetails().get(0).getOfferToken());
        }
        BillingFlowParams params = BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(productParams.build())).build();
        executeServiceRequest(() -> billingClient.launchBillingFlow(activity, params));
    }

    /** Restores: owned in-app products, then owned subscriptions, reach the listener together. */
    public void queryPurchases() {
        executeServiceRequest(new RestoreRunnable(this));
    }

    /**
     * The listener hears that setup finished first. Owned purchases reach it later, when the
     * asynchronous restore completes.
     */
    public static void refresh(BillingClientWrapper manager) {
        manager.billingListener.onBillingClientSetupFinished();
        manager.queryPurchases();
    }

    public static void restore(BillingClientWrapper manager) {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
        // The start time travels through the query chain so that purchasesListResult can log how
        // long both queries took together.
        manager.billingClient.queryPurchasesAsync(params, new PurchasesQueryListener(manager, System.currentTimeMillis()));
    }

    public static void queryPurchasesResult(BillingClientWrapper manager, long startTime, BillingResult billingResult, List<Purchase> list) {
        // A failed in-app query ends the restore: nothing reaches the listener.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.w(TAG, "Querying in-app purchases failed with response code " + billingResult.getResponseCode());
            return;
        }
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build();
        // The in-app list is passed along to the subscription query, and its result is merged with
        // that list.
        manager.billingClient.queryPurchasesAsync(params, new PurchasesListListener(manager, startTime, list));
    }

    public static void purchasesListResult(BillingClientWrapper manager, long startTime, List<Purchase> inAppPurchases, BillingResult billingResult, List<Purchase> list) {
        Log.i(TAG, "Querying purchases took " + (System.currentTimeMillis() - startTime) + "ms");
        // This copies the in-app list before the merge. For example, 1 in-app purchase and 2
        // subscriptions give 3 purchases, and a failed subscription query gives 1.
        List<Purchase> purchases = new ArrayList<>(inAppPurchases);
        // A failed subscription query still hands on the in-app purchases.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            purchases.addAll(list);
        } else {
            Log.w(TAG, "Querying subscriptions failed with response code " + billingResult.getResponseCode());
        }
        // false marks these purchases as restored. The listener is called even when the merged
        // list is empty.
        manager.handlePurchases(purchases, false);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // A null list with OK becomes an empty list, so the listener still gets a call with
            // isNewPurchase true.
            handlePurchases(list != null ? list : Collections.emptyList(), true);
        } else if (responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED
                || responseCode == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE
                || responseCode == BillingClient.BillingResponseCode.NETWORK_ERROR) {
            // A disconnected service, an unavailable service and a network failure share one
            // callback that carries no code.
            billingListener.onNetworkErrorDuringPurchase();
        } else {
            // Every other code, including a user's cancel, is passed on unchanged.
            billingListener.onErrorDuringPurchase(responseCode);
        }
    }

    /**
     * Hands on the completed purchases whose signature verifies, and acknowledges those not yet
     * acknowledged. Pending and unverified purchases are left out.
     */
    private void handlePurchases(List<Purchase> list, boolean isNewPurchase) {
        List<Purchase> verified = new ArrayList<>();
        for (Purchase purchase : list) {
            // A purchase that is pending or in any other state is neither acknowledged nor handed
            // on.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                Log.w(TAG, "Purchase signature is bad, skipped: " + purchase.getProducts());
                continue;
            }
            // Acknowledging runs asynchronously, and the purchase is handed on below without
            // waiting. An acknowledged purchase, such as a restored one, isn't acknowledged again.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                billingClient.acknowledgePurchase(params, new AcknowledgeListener(purchase));
            }
            verified.add(purchase);
        }
        // This is called even when every purchase was filtered out, with an empty list.
        billingListener.onPurchasesUpdated(verified, isNewPurchase);
    }

    public static void acknowledgeResult(Purchase purchase, BillingResult billingResult) {
        // A failed acknowledgement is only logged, and nothing in this class retries it.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.w(TAG, "Acknowledging " + purchase.getProducts() + " failed with response code " + billingResult.getResponseCode());
        }
    }

    /** SHA1withRSA over the purchase data, with the X.509 public key given at creation. */
    private boolean verifyValidSignature(String signedData, String signature) {
        // Any missing input fails the check before the key is parsed.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.w(TAG, "Purchase signature could not be checked", e);
            return false;
        }
    }

    /**
     * Ends the connection that the constructor opened.
     */
    public void destroy() {
        billingClient.endConnection();
    }
}
