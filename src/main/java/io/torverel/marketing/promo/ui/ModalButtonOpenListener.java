/*
 * Click listener holding a fragment and a ModalButton; each click is passed, with the clicked
 * view, to MarketingModalDialogFragment's static onModalButtonOpenClick, so one instance serves
 * one button.
 */
package io.torverel.marketing.promo.ui;

import android.view.View;

import io.torverel.marketing.promo.model.ModalButton;

public final class ModalButtonOpenListener implements View.OnClickListener {
    public final MarketingModalDialogFragment fragment;
    public final ModalButton button;

    public ModalButtonOpenListener(MarketingModalDialogFragment fragment, ModalButton button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public final void onClick(View v) {
        MarketingModalDialogFragment.onModalButtonOpenClick(fragment, button, v);
    }
}
