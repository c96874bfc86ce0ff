/*
 * Passes each click to the static language handler together with the activity it was built with;
 * it keeps no state besides that activity, which it holds for its own lifetime.
 */
package app.purchase;

import android.view.View;

import net.syvovel.relaxsounds.SettingsActivity;

/**
 * Forwards each click to SettingsActivity.handleLanguageClick, passing the activity given at
 * construction along with the clicked view.
 */
public final class SettingsLanguageClickListener implements View.OnClickListener {
    public final SettingsActivity activity;

    public SettingsLanguageClickListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SettingsActivity.handleLanguageClick(this.activity, view);
    }
}
