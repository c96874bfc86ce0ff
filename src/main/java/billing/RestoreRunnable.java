/*
 * Lets the static restore routine of one BillingClientWrapper run wherever a Runnable is accepted.
 */
package billing;

public final class RestoreRunnable implements Runnable {
    public final BillingClientWrapper manager;

    public RestoreRunnable(BillingClientWrapper billingClientWrapper) {
        manager = billingClientWrapper;
    }

    @Override
    public final void run() {
        BillingClientWrapper.restore(manager);
    }
}
