/*
 * Adapts a query purchases callback to the nested callback's static onInAppRestoreResult, passing
 * the billing result and purchase list through unchanged.
 */
package com.torverel.ivorysdk.core;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

/**
 * Forwards Google Play's query purchases callback to the nested callback.
 */
public final class NestedQueryPurchasesForwarder implements PurchasesResponseListener {
    public final GooglePlayStoreModuleBridgeHelper.BillingClientStateListenerImpl.NestedCallback nestedCallback;

    public NestedQueryPurchasesForwarder(GooglePlayStoreModuleBridgeHelper.BillingClientStateListenerImpl.NestedCallback nestedCallback) {
        this.nestedCallback = nestedCallback;
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        // Same shape as NestedQueryPurchasesAltForwarder except for the target; choosing this
        // class at registration sends the response down the onInAppRestoreResult path.
        GooglePlayStoreModuleBridgeHelper.BillingClientStateListenerImpl.NestedCallback.onInAppRestoreResult(this.nestedCallback, billingResult, purchases);
    }
}
