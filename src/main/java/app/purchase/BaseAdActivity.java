/*
 * Gives ad-showing screens their shared ad wiring: onCreate registers the activity with
 * ActivityAdsHelper and onDestroy unregisters it, and in between the helper drives the banner and
 * Evtavio layer through the AdsListener callbacks. Lifecycle hooks pass pause, resume and destroy
 * on to the Evtavio layer and refresh the banner on resume. onStart shows an interstitial that was
 * waiting and then any deferred paywall. The banner callbacks also tell the playback module
 * whether the banner is visible, and they do so even when the layout has no banner view.
 */
package app.purchase;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import interstitial.InterstitialAds;
import ads.ActivityAdsHelper;
import app.support.SubscriptionLauncher;
import app.support.AdManager;
import app.support.Analytics;
import app.support.LocaleManager;
import app.support.Prefs;
import net.syvovel.naturesounds.R;
import net.syvovel.relaxsounds.MyApplication;
import net.syvovel.relaxsounds.ads.EvtavioLayerView;
import net.syvovel.relaxsounds.ads.BannerAdView;
import net.syvovel.relaxsounds.billing.SubscriptionActivity;
import net.syvovel.relaxsounds.modules.ModulesManager;

/**
 * Base for ad-showing activities. Every view lookup is null-checked, so layouts without
 * bannerAdView or evtavio_layer_view work, and only those parts are skipped.
 */
public abstract class BaseAdActivity extends AppCompatActivity implements ActivityAdsHelper.AdsListener {
    @Override
    public void showEvtavioLayer() {
        // INVISIBLE rather than GONE keeps the banner's space, so the layout does not shift while
        // the Evtavio layer is shown.
        if (findViewById(R.id.bannerAdView) != null) {
            BannerAdView bannerAdView = findViewById(R.id.bannerAdView);
            bannerAdView.setVisibility(View.INVISIBLE);
        }
        if (findViewById(R.id.evtavio_layer_view) != null) {
            EvtavioLayerView layerView = findViewById(R.id.evtavio_layer_view);
            layerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideBanner() {
        if (findViewById(R.id.bannerAdView) != null) {
            BannerAdView bannerAdView = findViewById(R.id.bannerAdView);
            bannerAdView.setVisibility(View.INVISIBLE);
        }
        // Playback is told the banner is hidden even when this layout has no banner view, so its
        // state follows the ad callbacks rather than the layout.
        ModulesManager.getInstance().getPlayback().onBannerHidden();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // When initOnce reports true, a non-fatal exception naming this activity class is logged,
        // then startup continues normally.
        if (MyApplication.initOnce(newBase.getApplicationContext())) {
            Analytics.logException(new IllegalStateException("App needed to be initialized from " + this.getClass().getSimpleName()));
        }
        // The wrapped context has to be set here, because attachBaseContext is where an activity
        // can replace its base context before any of its resources are resolved.
        super.attachBaseContext(LocaleManager.wrapContext(newBase));
    }

    /**
     * Lets subclasses refresh the Evtavio layer when they choose; stopEvtavio below is the
     * counterpart that hides the layer's ad.
     */
    protected void startEvtavio() {
        if (findViewById(R.id.evtavio_layer_view) != null) {
            EvtavioLayerView layerView = findViewById(R.id.evtavio_layer_view);
            layerView.updateLayer();
        }
    }

    protected void stopEvtavio() {
        if (findViewById(R.id.evtavio_layer_view) != null) {
            EvtavioLayerView layerView = findViewById(R.id.evtavio_layer_view);
            layerView.hideAd();
        }
    }

    @Override
    public void showBannerAd() {
        if (findViewById(R.id.bannerAdView) != null) {
            BannerAdView bannerAdView = findViewById(R.id.bannerAdView);
            bannerAdView.setVisibility(View.VISIBLE);
            // refresh is called every time the banner is shown, not only on its first display.
            bannerAdView.refresh();
        }
        ModulesManager.getInstance().getPlayback().onBannerShown();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration pairs with unregister in onDestroy; a subclass that skips super.onCreate
        // never receives the AdsListener callbacks.
        ActivityAdsHelper.of(this).register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (findViewById(R.id.evtavio_layer_view) != null) {
            EvtavioLayerView layerView = findViewById(R.id.evtavio_layer_view);
            // The layer's ad is hidden before the activity unregisters from the ads helper.
            layerView.hideAd();
        }
        ActivityAdsHelper.of(this).unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (findViewById(R.id.evtavio_layer_view) != null) {
            EvtavioLayerView layerView = findViewById(R.id.evtavio_layer_view);
            layerView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (findViewById(R.id.evtavio_layer_view) != null) {
            EvtavioLayerView layerView = findViewById(R.id.evtavio_layer_view);
            layerView.onResume();
        }
        // Premium bought on another screen (the paywall) hides the banner once this one is back.
        if (findViewById(R.id.bannerAdView) != null) {
            BannerAdView bannerAdView = findViewById(R.id.bannerAdView);
            bannerAdView.refresh();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        //Show ad if it was waiting for us
        if (!(this instanceof SubscriptionActivity)) {
            String flag = Prefs.getUpgradeScreenClosedFlag();
            // A null flag means nothing is waiting. Any non-null value shows an ad:
            // "fromOnboarding", in any letter case, picks the onboarding ad, and every other value
            // picks the regular one.
            if (flag != null) {
                Prefs.clearPermanentlyDeniedPermissions();
                if ("fromOnboarding".equalsIgnoreCase(flag)) {
                    InterstitialAds.showOnboardingAd(this);
                } else {
                    InterstitialAds.showAd(this);
                }
                AdManager manager = AdManager.INSTANCE;
                // The pending mark is cleared before the subscription screen opens, so a later
                // onStart of this activity does not open it a second time.
                if (manager.isPaywallPending(this)) {
                    manager.setPaywallPending(this, false);
                    SubscriptionLauncher.open(this);
                }
            }
        }
    }

    @Override
    public void reloadBannerAd() {
        if (findViewById(R.id.bannerAdView) != null) {
            BannerAdView bannerAdView = findViewById(R.id.bannerAdView);
            bannerAdView.setVisibility(View.VISIBLE);
            bannerAdView.refresh();
        }
        ModulesManager.getInstance().getPlayback().onBannerShown();
    }
}
