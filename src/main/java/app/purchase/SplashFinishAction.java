/*
 * Runnable that calls SplashActivity.finishSplashStatic on the activity captured at construction,
 * keeping that activity referenced for as long as the Runnable is held.
 */
package app.purchase;

import net.syvovel.relaxsounds.SplashActivity;

public final class SplashFinishAction implements Runnable {
    public final SplashActivity activity;

    public SplashFinishAction(SplashActivity splashActivity) {
        activity = splashActivity;
    }

    @Override
    public final void run() {
        SplashActivity.finishSplashStatic(activity);
    }
}
