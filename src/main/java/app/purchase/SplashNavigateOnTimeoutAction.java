/*
 * Runnable that passes the stored SplashActivity to navigateOnTimeoutStatic. Running it more than
 * once repeats the call, since nothing here guards against it.
 */
package app.purchase;

import net.syvovel.relaxsounds.SplashActivity;

public final class SplashNavigateOnTimeoutAction implements Runnable {
    public final SplashActivity activity;

    public SplashNavigateOnTimeoutAction(SplashActivity splashActivity) {
        activity = splashActivity;
    }

    @Override
    public final void run() {
        SplashActivity.navigateOnTimeoutStatic(activity);
    }
}
