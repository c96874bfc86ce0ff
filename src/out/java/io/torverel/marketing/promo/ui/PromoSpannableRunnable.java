/*
 * Runnable carrying a fragment and a prebuilt SpannableStringBuilder. When run, it passes both to
 * MarketingPromoDialogFragment's static applyPromoPriceText, applying the text whenever the
 * runnable executes.
 */
package io.torverel.marketing.promo.ui;

import android.text.SpannableStringBuilder;

public final class PromoSpannableRunnable implements Runnable {
    public final MarketingPromoDialogFragment fragment;
    public final SpannableStringBuilder text;

    public PromoSpannableRunnable(MarketingPromoDialogFragment fragment, SpannableStringBuilder text) {
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public final void run() {
        MarketingPromoDialogFragment.applyPromoPriceText(fragment, text);
    }
}
