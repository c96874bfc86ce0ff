/*
 * Passes a tap on the Terms of Service button to its fragment, which opens the URL stored under
 * key tos_url.
 */
package com.torverel.ivorysdk.core;

import android.view.View;

public final class TermsClickListener implements View.OnClickListener {
    public final PrivacyCenterFragment fragment;

    public TermsClickListener(PrivacyCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        PrivacyCenterFragment.dispatchTermsClick(this.fragment, view);
    }
}
