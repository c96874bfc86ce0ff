/*
 * Lets the deep-link SDK, whose callback carries only a DeepLinkResult, reach a static
 * HomeActivity handler. The listener keeps its activity strongly referenced for as long as the
 * listener is held.
 */
package app.purchase;

import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;

import net.syvovel.relaxsounds.HomeActivity;

/**
 * Passes each deep-link result, with the stored activity, to HomeActivity.onDeepLinkResultStatic.
 */
public final class HomeDeepLinkListener implements DeepLinkListener {
    public final HomeActivity activity;

    public HomeDeepLinkListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override // com.appsflyer.deeplink.DeepLinkListener
    public final void onDeepLinking(DeepLinkResult deepLinkResult) {
        HomeActivity.onDeepLinkResultStatic(this.activity, deepLinkResult);
    }
}
