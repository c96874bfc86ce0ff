/*
 * Runnable that calls IvoryBridge.update each time it runs.
 */
package app.support;

public final class ScheduledRunnable implements Runnable {
    @Override
    public final void run() {
        IvoryBridge.update();
    }
}
