/*
 * Connects the billing client, then loads product details for the configured ids and reports each
 * one to native code before signalling that the store bridge is initialized. After a successful
 * setup the ids are queried as in-app products, and the result handlers report found products and
 * drop them from a shared mutable list. One handler then queries the rest as subscriptions; the
 * other reports the rest as failed and finishes. isInitializing and hasInitialized stop repeated
 * setup callbacks from querying again once a query is under way or done. A disconnect posts a
 * delayed retry to the main thread, and reconnect does nothing once the helper's client has been
 * cleared.
 */
package com.torverel.ivorysdk.core;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class GooglePlayStoreBillingStateListener implements BillingClientStateListener
{
    /**
     * The ids given at construction; onBillingSetupFinished copies them into a new list for each
     * query round so handlers can remove entries.
     */
    final String[] productIds;
    private boolean isInitializing;
    private boolean hasInitialized;

    /**
     * Shared helper whose billingClient every query and reconnect goes through.
     */
    final GooglePlayStoreModuleBridgeHelper helper;

    GooglePlayStoreBillingStateListener(GooglePlayStoreModuleBridgeHelper helper, String[] productIds){
        this.productIds=productIds;
        this.helper=helper;
        isInitializing=false;
        hasInitialized=false;
    }

    /**
     * Posting to the main looper runs the retry on the main thread whichever thread reported the
     * disconnect, after a 5000 ms delay.
     */
    @Override
    public void onBillingServiceDisconnected()
    {
        // Retry the connection after a delay.
        new Handler(Looper.getMainLooper()).postDelayed(
                new BridgeHelperTaskRunnable(this), 5000);
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult)
    {
        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
        {
            // Setup also finishes OK after every reconnect, so this guard limits the product query
            // to a single run while one is in flight or already complete.
            if(isInitializing || hasInitialized){
                return;
            }
            isInitializing = true;

            // Arrays.asList returns a fixed-size list and the result handlers remove found ids, so
            // a growable copy is needed.
            List<String> inAppProductIds = new ArrayList<>(Arrays.asList(productIds));
            
            List<QueryProductDetailsParams.Product> inAppProducts = new ArrayList<>();
            for (String productId : inAppProductIds)
            {
                inAppProducts.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());
            }
            QueryProductDetailsParams inAppQueryParams = QueryProductDetailsParams.newBuilder()
                    .setProductList(inAppProducts)
                    .build();
            // The forwarder receives the same list, which the result handler shrinks as products
            // are found.
            ProductDetailsAltForwarder productDetailsAltListener = new ProductDetailsAltForwarder(this, inAppProductIds);
            helper.billingClient.queryProductDetailsAsync(inAppQueryParams, productDetailsAltListener);
        }
        else
        {
            // A failed setup is reported even if an earlier connection had already initialized the
            // bridge.
            onInitializeFailed(billingResult.getDebugMessage());
        }

    }

    /**
     * Static entry points that hand a query result to the given instance and do nothing more.
     */
    static public void onSubsDetailsResult(GooglePlayStoreBillingStateListener instance,@NonNull List<String> nonSubscriptions,@NonNull BillingResult billingResult,@NonNull List<ProductDetails> list){
        instance.handleSubsDetails(nonSubscriptions,billingResult,list);
    }

    static public void onInAppDetailsResult(GooglePlayStoreBillingStateListener instance,@NonNull List<String> nonInApps,@NonNull BillingResult billingResult,@NonNull List<ProductDetails> list){
        instance.handleInAppDetails(nonInApps,billingResult,list);
    }

    private void onInitialized(){
        isInitializing = false;
        // The lifecycle listener and the native initialized callback happen once per listener
        // instance, however many times this runs.
        if(!hasInitialized) {
            hasInitialized = true;

            PlatformHelper.Instance.AddIvoryActivityLifecycleListener(new GooglePlayStoreLifecycleListener(this));
            helper.OnStoreModuleBridgeInitializedNative();
        }
    }

    private void onInitializeFailed(String message) {
        // Clearing the flag lets a later successful setup run the product query again.
        isInitializing = false;
        helper.OnStoreModuleBridgeInitializeFailedNative(message);
    }

    static public void onReconnectAttempt(GooglePlayStoreBillingStateListener instance){
        instance.reconnect();
    }

    private void reconnect(){
        // A null client means the helper was disabled, so no reconnect is attempted.
        if(helper.billingClient==null){
            // We have been shutdown, do nothing.
            return;
        }
        // A client that is already ready is left alone, so a late retry after a recovered
        // connection starts nothing.
        if(!helper.billingClient.isReady()) {
            helper.billingClient.startConnection(this);
        }

    }

    private void handleInAppDetails(@NonNull List<String> nonSubscriptions,@NonNull BillingResult billingResult,@NonNull List<ProductDetails> productDetailsList){
        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
        {
            for (ProductDetails details : productDetailsList)
            {
                String productId = details.getProductId();

                String platformData = "";
                try
                {
                    // The private "zza" field is read as a string; any reflection failure is
                    // swallowed and the product is reported with an empty platformData string.
                    Field privateField = ProductDetails.class.getDeclaredField("zza");
                    privateField.setAccessible(true);
                    platformData = (String) privateField.get(details);
                }
                catch (Exception ignored) { }

                helper.OnProductFetchedNative(productId, details, platformData);
                // remove drops only the first match. Example: with ids "a" and "a" and one result
                // for "a", one "a" stays in the list and is reported as failed below.
                nonSubscriptions.remove(productId);
            }
            for (String productId : nonSubscriptions)
            {
                // Every id left unmatched is reported as a fetch failure before the bridge is
                // marked initialized.
                helper.OnProductFetchFailedNative(productId);
            }
            onInitialized();

        }
        else
        {
            onInitializeFailed(billingResult.getDebugMessage());
        }
    }

    private void handleSubsDetails(@NonNull List<String> nonSubscriptions,@NonNull BillingResult billingResult,@NonNull List<ProductDetails> productDetailsList){
        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
        {

            for (ProductDetails details : productDetailsList)
            {
                String productId = details.getProductId();

                String platformData = "";
                try
                {
                    Field privateField = ProductDetails.class.getDeclaredField("zza");
                    privateField.setAccessible(true);
                    platformData = (String) privateField.get(details);
                }
                catch (Exception ignored) { }

                helper.OnProductFetchedNative(productId, details, platformData);
                nonSubscriptions.remove(productId);
            }

            // Products that were not found yet are queried as subscriptions.
            if(!nonSubscriptions.isEmpty())
            {
                List<QueryProductDetailsParams.Product> subscriptionProducts = new ArrayList<>();
                for (String productId : nonSubscriptions)
                {
                    subscriptionProducts.add(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build());
                }
                QueryProductDetailsParams subscriptionQueryParams = QueryProductDetailsParams.newBuilder()
                        .setProductList(subscriptionProducts)
                        .build();
                // The remaining ids travel with the forwarder, so the next handler sees only
                // products still not found.
                ProductDetailsForwarder productDetailsListener = new ProductDetailsForwarder(this, nonSubscriptions);
                helper.billingClient.queryProductDetailsAsync(subscriptionQueryParams, productDetailsListener);
            }
            else
            {
                // When every id was found here, no further query is needed and initialization
                // finishes at once.
                onInitialized();
            }
        }
        else
        {
            onInitializeFailed(billingResult.getDebugMessage());
        }
    }


}
