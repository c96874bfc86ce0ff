/*
 * A Runnable that runOnMainThread posts after a successful details query. run hands the captured
 * list to dispatchProductDetails, so the subclass hooks execute on the main thread.
 */
package app.purchase;

import java.util.List;

public final class ProductDetailsTask implements Runnable {
    public final List productDetailsList;

    public final BillingBaseActivity activity;

    public ProductDetailsTask(BillingBaseActivity billingBaseActivity, List list) {
        this.activity = billingBaseActivity;
        this.productDetailsList = list;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BillingBaseActivity.dispatchProductDetails(this.activity, this.productDetailsList);
    }
}
