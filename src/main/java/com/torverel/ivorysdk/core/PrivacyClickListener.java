/*
 * Passes a tap on the Privacy Policy button to its fragment, which then opens the privacy policy
 * web view through ConsentHelper.
 */
package com.torverel.ivorysdk.core;

import android.view.View;

public final class PrivacyClickListener implements View.OnClickListener {
    public final PrivacyCenterFragment fragment;

    public PrivacyClickListener(PrivacyCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        PrivacyCenterFragment.dispatchPrivacyClick(this.fragment, view);
    }
}
