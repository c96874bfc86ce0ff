/*
 * Adapts the billing client's consume callback into a static GooglePlayStoreModuleBridgeHelper
 * call that carries the originating purchase.
 */
package com.torverel.ivorysdk.core;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;

/**
 * Forwards Google Play's consume response callback, together with the consumed purchase,
 * to GooglePlayStoreModuleBridgeHelper.
 */
public final class ConsumeResponseForwarder implements ConsumeResponseListener {
    public final GooglePlayStoreModuleBridgeHelper bridgeHelper;
    /**
     * The consume callback delivers only a BillingResult and the purchase token, so the full
     * Purchase is captured here when the request is made and handed to the handler.
     */
    public final Purchase purchase;

    public ConsumeResponseForwarder(GooglePlayStoreModuleBridgeHelper bridgeHelper, Purchase purchase) {
        this.bridgeHelper = bridgeHelper;
        this.purchase = purchase;
    }

    @Override
    public final void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        GooglePlayStoreModuleBridgeHelper.onConsumeResult(this.bridgeHelper, this.purchase, billingResult, purchaseToken);
    }
}
