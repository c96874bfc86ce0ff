/*
 * Runnable wrapper: run forwards the SplashActivity given to the constructor to
 * SplashActivity.navigateOnPostStatic, and it holds no other state.
 */
package app.purchase;

import net.syvovel.relaxsounds.SplashActivity;

public final class SplashNavigateOnPostAction implements Runnable {
    public final SplashActivity activity;

    public SplashNavigateOnPostAction(SplashActivity splashActivity) {
        activity = splashActivity;
    }

    @Override
    public final void run() {
        SplashActivity.navigateOnPostStatic(activity);
    }
}
