/*
 * Forwards a purchases query response to a static BillingClientWrapper handler, adding the wrapper
 * instance and the start time recorded when this listener was created.
 */
package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

public final class PurchasesQueryListener implements PurchasesResponseListener {
    public final BillingClientWrapper manager;
    public final long startTime;

    public PurchasesQueryListener(BillingClientWrapper billingClientWrapper, long startTime) {
        manager = billingClientWrapper;
        this.startTime = startTime;
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List list) {
        // Hands over the captured state before the library's result and list.
        BillingClientWrapper.queryPurchasesResult(manager, startTime, billingResult, list);
    }
}
