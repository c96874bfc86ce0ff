/*
 * Receives a purchases query response and hands it to a static BillingClientWrapper handler
 * together with the wrapper, a start time and a list captured when the listener was built.
 */
package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

public final class PurchasesListListener implements PurchasesResponseListener {
    public final BillingClientWrapper manager;
    public final long startTime;
    /**
     * Caller-supplied list, passed alongside the response's list.
     */
    public final List purchases;

    public PurchasesListListener(BillingClientWrapper billingClientWrapper, long startTime, List list) {
        manager = billingClientWrapper;
        this.startTime = startTime;
        purchases = list;
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List list) {
        BillingClientWrapper.purchasesListResult(manager, startTime, purchases, billingResult, list);
    }
}
