/*
 * Forwards each click on the attached view to PrivacyCenterFragment.dispatchPrivacyRequestsClick,
 * passing the fragment given at construction and the clicked view.
 */
package com.torverel.ivorysdk.core;

import android.view.View;

public final class PrivacyCenterClickListener implements View.OnClickListener {

    public final PrivacyCenterFragment fragment;

    public PrivacyCenterClickListener(PrivacyCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        PrivacyCenterFragment.dispatchPrivacyRequestsClick(fragment, view);
    }
}
