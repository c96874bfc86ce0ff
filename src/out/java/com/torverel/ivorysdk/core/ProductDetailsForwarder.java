/*
 * Routes the product details response to onInAppDetailsResult on the helper callback. It differs
 * from ProductDetailsAltForwarder only in that target method.
 */
package com.torverel.ivorysdk.core;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;

import java.util.List;

/**
 * Forwards Google Play's product details callback, together with the queried product list,
 * to the bridge helper's billing client state listener.
 */
public final class ProductDetailsForwarder implements ProductDetailsResponseListener {
    public final GooglePlayStoreModuleBridgeHelper.BillingClientStateListenerImpl helperCallback;
    /**
     * The callback's own arguments do not include the queried products, so the list captured at
     * construction is handed over ahead of the billing result and the details.
     */
    public final List productList;

    public ProductDetailsForwarder(GooglePlayStoreModuleBridgeHelper.BillingClientStateListenerImpl helperCallback, List productList) {
        this.helperCallback = helperCallback;
        this.productList = productList;
    }

    @Override
    public final void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetails) {
        GooglePlayStoreModuleBridgeHelper.BillingClientStateListenerImpl.onInAppDetailsResult(this.helperCallback, this.productList, billingResult, productDetails);
    }
}
