package app.purchase;

import marketing.promo.bridge.PromoBridge;

import net.syvovel.relaxsounds.HomeActivity;

/**
 * Forwards promo completion to HomeActivity.onConsentRequested for the activity stored at
 * construction.
 */
public final class HomeCompletionListener implements PromoBridge.CompletionListener {
    public final HomeActivity activity;

    public HomeCompletionListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override // marketing.promo.bridge.PromoBridge.CompletionListener
    public final void onCompletion() {
        HomeActivity.onConsentRequested(this.activity);
    }
}
