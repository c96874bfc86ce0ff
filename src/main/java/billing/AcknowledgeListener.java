/*
 * Bridges the billing library's acknowledge callback to a static BillingClientWrapper handler,
 * carrying along the purchase it was created for.
 */
package billing;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

public final class AcknowledgeListener implements AcknowledgePurchaseResponseListener {
    public final Purchase purchase;

    public AcknowledgeListener(Purchase purchase) {
        this.purchase = purchase;
    }

    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // Pairs the result with the purchase captured at construction.
        BillingClientWrapper.acknowledgeResult(purchase, billingResult);
    }
}
