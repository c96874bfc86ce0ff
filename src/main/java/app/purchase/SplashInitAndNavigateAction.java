/*
 * Runnable that hands its captured SplashActivity to initAndNavigateStatic each time it runs; it
 * adds no logic of its own.
 */
package app.purchase;

import net.syvovel.relaxsounds.SplashActivity;

public final class SplashInitAndNavigateAction implements Runnable {
    public final SplashActivity activity;

    public SplashInitAndNavigateAction(SplashActivity splashActivity) {
        activity = splashActivity;
    }

    @Override
    public final void run() {
        SplashActivity.initAndNavigateStatic(activity);
    }
}
