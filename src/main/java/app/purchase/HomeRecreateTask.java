/*
 * Wraps recreate() on the stored HomeActivity as a Runnable, so a caller can post or schedule the
 * restart.
 */
package app.purchase;

import net.syvovel.relaxsounds.HomeActivity;

public final class HomeRecreateTask implements Runnable {
    public final HomeActivity activity;

    public HomeRecreateTask(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.recreate();
    }
}
