/*
 * Implements the billing client's purchases updated listener by passing each update, with its
 * billing result and purchase list, to the static
 * GooglePlayStoreModuleBridgeHelper.onPurchasesUpdated for the bound helper.
 */
package com.torverel.ivorysdk.core;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * Forwards Google Play's purchases updated callback to GooglePlayStoreModuleBridgeHelper.
 */
public final class PurchasesUpdatedForwarder implements PurchasesUpdatedListener {

    public final GooglePlayStoreModuleBridgeHelper bridgeHelper;

    public PurchasesUpdatedForwarder(GooglePlayStoreModuleBridgeHelper bridgeHelper) {
        this.bridgeHelper = bridgeHelper;
    }

    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // The purchase list is passed as received, so a null list from the billing client reaches
        // the handler unchanged.
        GooglePlayStoreModuleBridgeHelper.onPurchasesUpdated(this.bridgeHelper, billingResult, purchases);
    }
}
