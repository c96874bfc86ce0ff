/*
 * Receives the Play Billing product-details callback for one query and hands the result and list
 * to BillingBaseActivity.dispatchProductDetailsResponse. That method posts successful lists to the
 * main thread and logs failures.
 */
package app.purchase;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;

import java.util.List;

public final class BillingDetailsListener implements ProductDetailsResponseListener {
    public final BillingBaseActivity activity;

    public BillingDetailsListener(BillingBaseActivity billingBaseActivity) {
        this.activity = billingBaseActivity;
    }

    @Override // com.android.billingclient.api.ProductDetailsResponseListener
    public final void onProductDetailsResponse(BillingResult billingResult, List list) {
        BillingBaseActivity.dispatchProductDetailsResponse(this.activity, billingResult, list);
    }
}
