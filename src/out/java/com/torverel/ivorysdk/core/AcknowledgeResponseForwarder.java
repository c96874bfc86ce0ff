/*
 * Adapts the billing client's acknowledge callback into a static call on
 * GooglePlayStoreModuleBridgeHelper that also carries the purchase.
 */
package com.torverel.ivorysdk.core;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

/**
 * Forwards Google Play's acknowledge purchase callback, together with the acknowledged purchase,
 * to GooglePlayStoreModuleBridgeHelper.
 */
public final class AcknowledgeResponseForwarder implements AcknowledgePurchaseResponseListener {
    public final GooglePlayStoreModuleBridgeHelper bridgeHelper;
    /**
     * Kept because the acknowledge callback delivers only a BillingResult; without it, the handler
     * could not tell which purchase the result belongs to.
     */
    public final Purchase purchase;

    public AcknowledgeResponseForwarder(GooglePlayStoreModuleBridgeHelper bridgeHelper, Purchase purchase) {
        this.bridgeHelper = bridgeHelper;
        this.purchase = purchase;
    }

    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        GooglePlayStoreModuleBridgeHelper.onAcknowledgeResult(this.bridgeHelper, this.purchase, billingResult);
    }
}
