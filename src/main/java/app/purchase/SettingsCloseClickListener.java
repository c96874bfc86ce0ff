/*
 * Stateless click listener that forwards the clicked view to
 * SettingsActivity.handlePrivacyCenterClick.
 */
package app.purchase;

import android.view.View;

import net.syvovel.relaxsounds.SettingsActivity;

public final class SettingsCloseClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        SettingsActivity.handlePrivacyCenterClick(view);
    }
}
