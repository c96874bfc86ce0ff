/*
 * Unlike the other promo listeners, this one holds only the fragment, so its handler receives the
 * fragment and the clicked view but no button.
 */
package io.torverel.marketing.promo.ui;

import android.view.View;

/**
 * Routes clicks to the fragment's onRestoreClick handler.
 */
public final class PromoCloseClickListener implements View.OnClickListener {
    public final MarketingPromoDialogFragment fragment;

    public PromoCloseClickListener(MarketingPromoDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // The fragment goes in as an explicit argument to the static handler.
        MarketingPromoDialogFragment.onRestoreClick(fragment, v);
    }
}
