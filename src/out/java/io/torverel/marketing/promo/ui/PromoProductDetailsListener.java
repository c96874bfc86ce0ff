/*
 * Billing-library callback that receives the result of a product details query and hands the
 * BillingResult and the product list, unchanged, to MarketingPromoDialogFragment's static
 * onQueryResponse, together with the fragment this listener was created for.
 */
package io.torverel.marketing.promo.ui;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;

import java.util.List;

public final class PromoProductDetailsListener implements ProductDetailsResponseListener {
    public final MarketingPromoDialogFragment fragment;

    public PromoProductDetailsListener(MarketingPromoDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onProductDetailsResponse(BillingResult billingResult, List products) {
        MarketingPromoDialogFragment.onQueryResponse(fragment, billingResult, products);
    }
}
