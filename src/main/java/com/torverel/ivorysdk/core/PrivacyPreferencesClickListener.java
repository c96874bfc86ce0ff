/*
 * Passes a tap on the privacy preferences button to its fragment through the static dispatcher,
 * which ends in opening the detailed consent UI.
 */
package com.torverel.ivorysdk.core;

import android.view.View;

public final class PrivacyPreferencesClickListener implements View.OnClickListener {
    public final PrivacyCenterFragment fragment;

    public PrivacyPreferencesClickListener(PrivacyCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        PrivacyCenterFragment.dispatchPrivacyPreferencesClick(this.fragment, view);
    }
}
