/*
 * Click listener holding a MarketingPromoDialogFragment and a Button model; each click is passed,
 * with the clicked view, to the fragment's static onPromoButtonClick.
 */
package io.torverel.marketing.promo.ui;

import android.view.View;

import io.torverel.marketing.promo.model.Button;

public final class PromoButtonClickListener implements View.OnClickListener {
    public final MarketingPromoDialogFragment fragment;
    public final Button button;

    public PromoButtonClickListener(MarketingPromoDialogFragment fragment, Button button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public final void onClick(View v) {
        MarketingPromoDialogFragment.onPromoButtonClick(fragment, button, v);
    }
}
