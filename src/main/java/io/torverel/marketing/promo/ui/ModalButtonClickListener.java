package io.torverel.marketing.promo.ui;

import android.view.View;

import io.torverel.marketing.promo.model.ModalButton;

/**
 * Forwards a click on a purchasing modal button to the fragment's static handler, passing the
 * button it was created with.
 */
public final class ModalButtonClickListener implements View.OnClickListener {
    public final MarketingModalDialogFragment fragment;
    public final ModalButton button;

    public ModalButtonClickListener(MarketingModalDialogFragment fragment, ModalButton button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public final void onClick(View v) {
        MarketingModalDialogFragment.onModalButtonClick(fragment, button, v);
    }
}
