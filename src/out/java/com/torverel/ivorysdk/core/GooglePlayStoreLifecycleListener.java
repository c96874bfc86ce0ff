/*
 * Reports purchases that are PURCHASED but not yet acknowledged to native code each time an
 * activity resumes, so purchases completed outside a live purchase flow still reach the app. On
 * resume it starts separate in-app and subscription purchase queries. The two results arrive
 * independently through the static entry points and are filtered the same way. The listener is
 * registered once, after the billing state listener first finishes initializing, and reaches the
 * billing client through that listener's helper.
 */
package com.torverel.ivorysdk.core;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.List;

class GooglePlayStoreLifecycleListener implements PlatformHelper.IvoryActivityLifecycleListener {
    final GooglePlayStoreBillingStateListener stateListener;
    GooglePlayStoreLifecycleListener(GooglePlayStoreBillingStateListener stateListener){
        this.stateListener=stateListener;
    }
    // ### IvoryActivityLifecycleListener =============

    @Override
    public void OnActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // pass.
    }

    @Override
    public void OnActivityStarted(@NonNull Activity activity) {
        // pass.
    }

    /**
     * The two queries run concurrently and their results may arrive in either order; each resume
     * starts a new pair, so the same unacknowledged purchase is reported again on every resume
     * until it is acknowledged.
     */
    @Override
    public void OnActivityResumed(@NonNull Activity activity) {
        // Report purchased but unacknowledged products whenever the app resumes.

        stateListener.helper.billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build(), new NestedQueryPurchasesForwarder(this));

        stateListener.helper.billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build(), new NestedQueryPurchasesAltForwarder(this));
    }

    /**
     * Static entry points that pass a query result to the listener instance.
     */
    public static void onInAppRestoreResult(GooglePlayStoreLifecycleListener instance,@NonNull BillingResult billingResult,@Nullable List<Purchase> list){
        instance.handleInAppRestore(billingResult,list);
    }

    public static void onSubsRestoreResult(GooglePlayStoreLifecycleListener instance,@NonNull BillingResult billingResult,@Nullable List<Purchase> list){
        instance.handleSubsRestore(billingResult,list);
    }

    @Override
    public void OnActivityPaused(@NonNull Activity activity) {
        // pass.
    }

    @Override
    public void OnActivityStopped(@NonNull Activity activity) {
        // pass.
    }

    @Override
    public void OnActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        // pass.
    }

    @Override
    public void OnActivityDestroyed(@NonNull Activity activity) {
        // pass.
    }

    private void handleInAppRestore(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases)
    {
        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
        {
            for(Purchase purchase : purchases)
            {
                // Pending purchases and already acknowledged ones are skipped; only the first
                // product id of each purchase is passed along with the purchase itself.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                {
                    if(!purchase.isAcknowledged())
                    {
                        stateListener.helper.OnPurchaseSuccessfulNative(purchase.getProducts().get(0), purchase);
                    }
                }
            }
        }
    }

    private void handleSubsRestore(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases)
    {
        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
        {
            for(Purchase purchase : purchases)
            {
                // Same filter as the in-app handler, applied to subscription purchases.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                {
                    if(!purchase.isAcknowledged())
                    {
                        stateListener.helper.OnPurchaseSuccessfulNative(purchase.getProducts().get(0), purchase);
                    }
                }
            }
        }
    }
}
