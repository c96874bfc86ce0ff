/*
 * Click listener holding only a Text model; each click passes it and the clicked view to
 * MarketingPromoDialogFragment's static openPrivacyUrl.
 */
package io.torverel.marketing.promo.ui;

import android.view.View;

import io.torverel.marketing.promo.model.Text;

public final class PromoTextClickListener implements View.OnClickListener {
    public final Text text;

    public PromoTextClickListener(Text text) {
        this.text = text;
    }

    @Override
    public final void onClick(View v) {
        MarketingPromoDialogFragment.openPrivacyUrl(text, v);
    }
}
