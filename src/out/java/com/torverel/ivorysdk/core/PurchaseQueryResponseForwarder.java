/*
 * Adapts a query purchases callback to GooglePlayStoreModuleBridgeHelper.onRestoreSubsResult for
 * the helper bound at construction.
 */
package com.torverel.ivorysdk.core;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

/**
 * Forwards Google Play's query purchases callback to GooglePlayStoreModuleBridgeHelper.
 */
public final class PurchaseQueryResponseForwarder implements PurchasesResponseListener {
    public final GooglePlayStoreModuleBridgeHelper bridgeHelper;

    public PurchaseQueryResponseForwarder(GooglePlayStoreModuleBridgeHelper bridgeHelper) {
        this.bridgeHelper = bridgeHelper;
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        // The helper is copied into a local before the static call. The billing result and
        // purchase list are passed through as received, with no checks.
        GooglePlayStoreModuleBridgeHelper helper = this.bridgeHelper;
        GooglePlayStoreModuleBridgeHelper.onRestoreSubsResult(helper, billingResult, purchases);
    }
}
