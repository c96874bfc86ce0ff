/*
 * Passes a tap on the privacy center's do-not-sell button to the fragment it was built for,
 * through the static dispatcher.
 */
package com.torverel.ivorysdk.core;

import android.view.View;

public final class DoNotSellClickListener implements View.OnClickListener {
    public final PrivacyCenterFragment fragment;

    public DoNotSellClickListener(PrivacyCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        PrivacyCenterFragment.dispatchDoNotSellClick(this.fragment, view);
    }
}
