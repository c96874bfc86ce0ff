/*
 * Routes each click to WebViewFragment.dispatchCloseClick with the fragment supplied at
 * construction and the clicked view, and holds no other state.
 */
package com.torverel.ivorysdk.core;

import android.view.View;

public final class WebViewClickListener implements View.OnClickListener {

    public final WebViewFragment fragment;

    public WebViewClickListener(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        WebViewFragment.dispatchCloseClick(fragment, view);
    }
}
