/*
 * Runnable that passes its stored activity to IvoryBridge.clearActivity each time it runs.
 */
package app.support;

import android.app.Activity;

public final class ActivityCheckRunnable implements Runnable {
    public final Activity activity;

    public ActivityCheckRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        IvoryBridge.clearActivity(activity);
    }
}
