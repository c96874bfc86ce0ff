package io.torverel.marketing.promo.ui;

import android.view.View;

import io.torverel.marketing.promo.model.Button;

/**
 * Holds the close button and sends its clicks to the fragment's onCloseClick handler.
 */
public final class PromoButtonTapListener implements View.OnClickListener {
    public final MarketingPromoDialogFragment fragment;
    public final Button button;

    public PromoButtonTapListener(MarketingPromoDialogFragment fragment, Button button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public final void onClick(View v) {
        MarketingPromoDialogFragment.onCloseClick(fragment, button, v);
    }
}
