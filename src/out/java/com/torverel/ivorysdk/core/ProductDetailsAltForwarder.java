/*
 * Adapts the billing client's product details callback into
 * BillingClientStateListenerImpl.onSubsDetailsResult, adding the product list captured when the
 * query was set up.
 */
package com.torverel.ivorysdk.core;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;

import java.util.List;

public final class ProductDetailsAltForwarder implements ProductDetailsResponseListener {
    public final GooglePlayStoreModuleBridgeHelper.BillingClientStateListenerImpl helperCallback;
    /**
     * Held because the details callback returns only a BillingResult and the details list, not the
     * request; it is passed to the handler ahead of both.
     */
    public final List productList;

    public ProductDetailsAltForwarder(GooglePlayStoreModuleBridgeHelper.BillingClientStateListenerImpl helperCallback, List productList) {
        this.helperCallback = helperCallback;
        this.productList = productList;
    }

    @Override
    public final void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetails) {
        GooglePlayStoreModuleBridgeHelper.BillingClientStateListenerImpl.onSubsDetailsResult(this.helperCallback, this.productList, billingResult, productDetails);
    }
}
