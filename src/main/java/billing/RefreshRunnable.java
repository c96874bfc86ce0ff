/*
 * Wraps a BillingClientWrapper so its static refresh routine can be posted or scheduled as a
 * Runnable.
 */
package billing;

public final class RefreshRunnable implements Runnable {
    public final BillingClientWrapper manager;

    public RefreshRunnable(BillingClientWrapper billingClientWrapper) {
        manager = billingClientWrapper;
    }

    @Override
    public final void run() {
        BillingClientWrapper.refresh(manager);
    }
}
