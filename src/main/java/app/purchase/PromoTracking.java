/*
 * Defers a purchase result to a later run: the constructor stores the activity, product ids,
 * new-purchase flag and purchases as final fields, and run passes all four unchanged to the
 * activity's static dispatch method each time it runs.
 */
package app.purchase;

import com.android.billingclient.api.Purchase;

import java.util.List;
import java.util.Set;

/**
 * Posted to the main looper so the activity handles a purchase update on the main thread, after
 * the ownership flags are stored.
 */
public final class PromoTracking implements Runnable {
    public final BillingBaseActivity activity;
    public final Set<ProductId> productIds;
    public final boolean isNewPurchase;
    public final List<? extends Purchase> purchases;

    public PromoTracking(BillingBaseActivity billingBaseActivity, Set<ProductId> set, boolean isNewPurchase, List<? extends Purchase> list) {
        this.activity = billingBaseActivity;
        this.productIds = set;
        this.isNewPurchase = isNewPurchase;
        this.purchases = list;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BillingBaseActivity.dispatchPurchaseResult(this.activity, this.productIds, this.isNewPurchase, this.purchases);
    }
}
