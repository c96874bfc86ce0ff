/*
 * Click listener that sends each click and its view to the static WelcomeActivity.onWelcomeClick
 * for the activity stored at construction.
 */
package app.purchase;

import android.view.View;

import net.syvovel.relaxsounds.WelcomeActivity;

public final class WelcomeClickListener implements View.OnClickListener {
    public final WelcomeActivity activity;

    public WelcomeClickListener(WelcomeActivity welcomeActivity) {
        this.activity = welcomeActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        WelcomeActivity.onWelcomeClick(this.activity, view);
    }
}
