/*
 * Runnable that calls IvoryBridge.reportStatus each time it runs.
 */
package app.support;

public final class StatusRunnable implements Runnable {
    @Override
    public final void run() {
        IvoryBridge.reportStatus();
    }
}
