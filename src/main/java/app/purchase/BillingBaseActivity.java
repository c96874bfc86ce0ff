/*
 * Joins an activity to the billing wrapper and routes its callbacks to abstract hooks. onCreate
 * builds the wrapper. Once setup finishes, subscription and in-app product details are queried if
 * shouldQueryBilling allows, and onResume re-queries owned purchases. Successful detail responses
 * come back through BillingDetailsListener and are posted to the main thread as a
 * ProductDetailsTask. Purchase updates write ownership preferences at once, then post
 * PromoTracking with the matched ProductId set.
 */
package app.purchase;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.support.AdFreeStatus;
import app.support.Analytics;
import app.support.Prefs;
import billing.BillingClientWrapper;
import marketing.promo.bridge.PromoBridge;
import analytics.AnalyticsEvent;

public abstract class BillingBaseActivity extends BaseAdActivity implements BillingClientWrapper.BillingListener {
    /**
     * Created by initBilling and destroyed in onDestroy; the null checks guard calls made before
     * initBilling runs.
     */
    private BillingClientWrapper billingClient;
    private Handler handler = null;
    /**
     * Every purchase update appends here and nothing in this class removes entries, so ids can
     * repeat.
     */
    private final List<String> productIds = new ArrayList();

    protected abstract void handlePurchases(Set<ProductId> set, boolean isNewPurchase);

    protected abstract void onProductDetailsReceived(ProductDetails productDetails);

    protected abstract void onProductDetailsListLoaded(@NonNull List<ProductDetails> list);

    protected abstract boolean shouldQueryBilling();

    private List<String> filterProductIds(String productType) {
        if (this.productIds == null || this.productIds.isEmpty()) {
            return Collections.emptyList();
        }
        List<String> inAppProductIds = ProductId.getInAppProductIds();
        List<String> subscriptionProductIds = ProductId.getSubscriptionProductIds();
        ArrayList arrayList = new ArrayList();
        for (String productId : this.productIds) {
            // The type match ignores case, and a type other than inapp or subs keeps nothing.
            // Example: stored [nature_sounds_pro_monthly, net.syvovel.naturesounds.adfree] with
            // subs yields only the monthly id.
            if (productType.equalsIgnoreCase("inapp") ? inAppProductIds.contains(productId) : productType.equalsIgnoreCase("subs") ? subscriptionProductIds.contains(productId) : false) {
                arrayList.add(productId);
            }
        }
        return arrayList;
    }

    public List<String> getSubscriptionIds() {
        return filterProductIds("subs");
    }

    public List<String> getInAppIds() {
        return filterProductIds("inapp");
    }

    protected void launchBillingFlow(String productId) {
        BillingClientWrapper billingClientWrapper = this.billingClient;
        // Needs a wrapper reporting a response code of at least 0; otherwise the request is
        // dropped without any signal to the caller.
        if (billingClientWrapper != null && billingClientWrapper.getBillingClientResponseCode() > -1) {
            this.billingClient.initiatePurchaseFlow(this, productId);
        }
    }

    /**
     * Issues two separate queries, each with its own listener, so onProductDetailsListLoaded later
     * runs once per type. Both are skipped when the subclass declines or the activity is
     * finishing.
     */
    @Override // billing.BillingClientWrapper.BillingListener
    public void onBillingClientSetupFinished() {
        if (shouldQueryBilling() && !isFinishing()) {
            this.billingClient.queryProductDetailsAsync("subs", ProductId.getSubscriptionProductIds(), new BillingDetailsListener(this));
            this.billingClient.queryProductDetailsAsync("inapp", ProductId.getInAppProductIds(), new BillingDetailsListener(this));
        }
    }

    @Override // billing.BillingClientWrapper.BillingListener
    public void onErrorDuringPurchase(int errorCode) {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initBilling();
    }

    /** Connects billing for this screen once; the screens that call it again keep that wrapper. */
    protected void initBilling() {
        if (this.billingClient == null) {
            this.billingClient = new BillingClientWrapper(this, ProductId.getKeyPrefix() + ProductId.getKeySuffix() + ProductId.getReversedKey(), this);
        }
    }

    @Override
    public void onDestroy() {
        BillingClientWrapper billingClientWrapper = this.billingClient;
        if (billingClientWrapper != null) {
            billingClientWrapper.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BillingClientWrapper billingClientWrapper = this.billingClient;
        // Purchases are refreshed on each resume, but only after the wrapper reports code 0.
        if (billingClientWrapper != null && billingClientWrapper.getBillingClientResponseCode() == 0) {
            this.billingClient.queryPurchases();
        }
    }

    /** Queries owned purchases now, as onResume does (the paywall's restore). */
    protected void restorePurchases() {
        // Unlike onResume, no response-code check comes before the query.
        if (this.billingClient != null) {
            this.billingClient.queryPurchases();
        }
    }

    @Override // billing.BillingClientWrapper.BillingListener
    public void onNetworkErrorDuringPurchase() {
    }

    /**
     * Only the first product of each purchase is mapped and tested against the catalogs, though
     * all its products go into productIds. An empty list sets all three flags to false. Example:
     * one nature_sounds_pro_monthly purchase gives {SUBSCRIPTION_MONTHLY}, ownsSubscription true,
     * ownsIap false, ad-free false.
     */
    @Override // billing.BillingClientWrapper.BillingListener
    public void onPurchasesUpdated(List<? extends Purchase> list, boolean isNewPurchase) {
        HashSet hashSet = new HashSet();
        List<String> inAppProductIds = ProductId.getInAppProductIds();
        List<String> subscriptionProductIds = ProductId.getSubscriptionProductIds();
        boolean ownsIap = false;
        boolean ownsSubscription = false;
        for (Purchase purchase : list) {
            // Assumes each purchase has at least one product; an empty product list throws here.
            String productId = purchase.getProducts().get(0);
            ProductId findById = ProductId.findById(productId);
            if (findById != null) {
                hashSet.add(findById);
            }
            this.productIds.addAll(purchase.getProducts());
            if (!ownsIap && inAppProductIds.contains(productId)) {
                ownsIap = true;
            }
            if (!ownsSubscription && subscriptionProductIds.contains(productId)) {
                ownsSubscription = true;
            }
        }
        AdFreeStatus.INSTANCE.setAdFreePurchased(hashSet.contains(ProductId.AD_FREE));
        Prefs.setOwnsIap(ownsIap);
        Prefs.setOwnsPremiumSubscription(ownsSubscription);
        Analytics.updatePurchaseStatusProperty();
        runOnMainThread(new PromoTracking(this, hashSet, isNewPurchase, list));
    }

    /**
     * Posts even when already on the main thread, so the runnable runs after the current call
     * returns.
     */
    protected void runOnMainThread(Runnable runnable) {
        if (this.handler == null) {
            this.handler = new Handler(Looper.getMainLooper());
        }
        this.handler.post(runnable);
    }

    /**
     * Static entry points that let ProductDetailsTask and BillingDetailsListener reach the private
     * handlers.
     */
    public static void dispatchProductDetails(BillingBaseActivity activity, List list) {
        activity.handleProductDetails(list);
    }

    public static void dispatchProductDetailsResponse(BillingBaseActivity activity, BillingResult billingResult, List list) {
        activity.handleSkuDetailsResponse(billingResult, list);
    }

    private void handleSkuDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
        int responseCode = billingResult.getResponseCode();
        // Code 0 is BillingResponseCode.OK; subclass hooks see the list only after the hop to the
        // main thread.
        if (responseCode == 0) {
            runOnMainThread(new ProductDetailsTask(this, list));
            return;
        }
        logError("Query sku details finished with error: " + String.valueOf(responseCode));
        // Code 2, SERVICE_UNAVAILABLE, is not sent to analytics; every other failure code is
        // logged with the code as its parameter.
        if (responseCode != 2) {
            Analytics.logEventWithParams(AnalyticsEvent.IAP_QUERY_SKU_DETAILS_ERROR, String.valueOf(responseCode));
        }
    }

    private void handleProductDetails(List<ProductDetails> list) {
        // The whole list, nulls included, goes to onProductDetailsListLoaded before each non-null
        // entry reaches onProductDetailsReceived.
        onProductDetailsListLoaded(list);
        for (ProductDetails productDetails : list) {
            if (productDetails != null) {
                onProductDetailsReceived(productDetails);
            }
        }
    }

    public static void dispatchPurchaseResult(BillingBaseActivity activity, Set set, boolean isNewPurchase, List list) {
        activity.handlePurchaseResult(set, isNewPurchase, list);
    }

    /**
     * Runs subclass handling first, then the promo status sync. Only a new purchase with a
     * non-empty list reports the first product of the first purchase.
     */
    private void handlePurchaseResult(Set<ProductId> set, boolean isNewPurchase, List<? extends Purchase> list) {
        handlePurchases(set, isNewPurchase);
        PromoBridge.syncSubscriptionStatus();
        Purchase purchase = !list.isEmpty() ? list.get(0) : null;
        if (purchase != null && isNewPurchase) {
            PromoBridge.onProductPurchased(purchase.getProducts().get(0));
        }
    }

    private void logError(String message) {
    }
}
