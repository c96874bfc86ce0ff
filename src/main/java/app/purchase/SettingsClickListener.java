/*
 * Routes a view click to SettingsActivity.handlePrivacyPolicyClick, passing the clicked view; the
 * listener holds no state.
 */
package app.purchase;

import android.view.View;

import net.syvovel.relaxsounds.SettingsActivity;

public final class SettingsClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        SettingsActivity.handlePrivacyPolicyClick(view);
    }
}
