/*
 * Click listener that passes a tap on the privacy center's close button to its fragment through
 * the fragment's static close-click dispatcher.
 */
package com.torverel.ivorysdk.core;

import android.view.View;

/**
 * Click listener for the privacy center's close button.
 */
public final class CloseButtonClickListener implements View.OnClickListener {
    public final PrivacyCenterFragment fragment;

    public CloseButtonClickListener(PrivacyCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        PrivacyCenterFragment.dispatchCloseClick(this.fragment, view);
    }
}
