/*
 * Click listener that forwards both its captured WelcomeActivity and the clicked view to
 * WelcomeActivity.invokeStartHome, adding no logic of its own.
 */
package app.purchase;

import android.view.View;

import net.syvovel.relaxsounds.WelcomeActivity;

public final class WelcomeStartHomeClickListener implements View.OnClickListener {
    public final WelcomeActivity activity;

    public WelcomeStartHomeClickListener(WelcomeActivity welcomeActivity) {
        activity = welcomeActivity;
    }

    @Override
    public final void onClick(View view) {
        WelcomeActivity.invokeStartHome(activity, view);
    }
}
