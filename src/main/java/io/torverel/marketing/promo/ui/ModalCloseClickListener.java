/*
 * Click listener bound to one fragment, with no button; it passes each click and its view to
 * MarketingModalDialogFragment's static onModalCloseClick.
 */
package io.torverel.marketing.promo.ui;

import android.view.View;

public final class ModalCloseClickListener implements View.OnClickListener {
    public final MarketingModalDialogFragment fragment;

    public ModalCloseClickListener(MarketingModalDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        MarketingModalDialogFragment.onModalCloseClick(fragment, v);
    }
}
