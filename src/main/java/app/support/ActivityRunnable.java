/*
 * Runnable that hands its stored activity to IvoryBridge.setActivity each time it runs.
 */
package app.support;

import android.app.Activity;

public final class ActivityRunnable implements Runnable {
    public final Activity activity;

    public ActivityRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        IvoryBridge.setActivity(activity);
    }
}
