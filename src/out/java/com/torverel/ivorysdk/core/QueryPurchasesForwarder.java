/*
 * Adapts a query purchases callback to GooglePlayStoreModuleBridgeHelper.onRestoreInAppResult for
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
public final class QueryPurchasesForwarder implements PurchasesResponseListener {
    public final GooglePlayStoreModuleBridgeHelper bridgeHelper;

    public QueryPurchasesForwarder (GooglePlayStoreModuleBridgeHelper bridgeHelper) {
        this.bridgeHelper = bridgeHelper;
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        // Uses the same callback type as PurchaseQueryResponseForwarder but reports through
        // onRestoreInAppResult rather than onRestoreSubsResult, so the forwarder chosen at
        // registration decides the restore path.
        GooglePlayStoreModuleBridgeHelper.onRestoreInAppResult(this.bridgeHelper, billingResult, purchases);
    }
}
