/*
 * Stores the activity given at construction and forwards every click, with the clicked view, to
 * the static more-free-apps handler; nothing else happens here, and the activity is held while a
 * view keeps the listener.
 */
package app.purchase;

import android.view.View;

import net.syvovel.relaxsounds.SettingsActivity;

/**
 * Forwards each click to SettingsActivity.handleMoreFreeAppsClick, passing the activity given at
 * construction along with the view.
 */
public final class SettingsMoreFreeAppsClickListener implements View.OnClickListener {
    public final SettingsActivity activity;

    public SettingsMoreFreeAppsClickListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SettingsActivity.handleMoreFreeAppsClick(this.activity, view);
    }
}
