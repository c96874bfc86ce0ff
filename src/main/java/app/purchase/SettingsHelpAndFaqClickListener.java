/*
 * Binds clicks to the static help and FAQ handler: the stored activity and the clicked view are
 * passed on unchanged each time, and the activity stays referenced as long as the listener does.
 */
package app.purchase;

import android.view.View;

import net.syvovel.relaxsounds.SettingsActivity;

/**
 * Forwards each click to SettingsActivity.handleHelpAndFaqClick, passing the activity given at
 * construction along with the view.
 */
public final class SettingsHelpAndFaqClickListener implements View.OnClickListener {
    public final SettingsActivity activity;

    public SettingsHelpAndFaqClickListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SettingsActivity.handleHelpAndFaqClick(this.activity, view);
    }
}
