/*
 * Runs the home screen: a RecyclerView of sound scenes, a banner ad, the subscription entry points
 * and the premium purchase callbacks inherited from PremiumBillingActivity. onCreate builds the
 * list and routes the launch intent through notifications, deep links and the subscribe URI. It
 * then sets up the banner and either opens the onboarding paywall or starts promo, purchase and
 * billing setup. Later purchase and subscription changes return through overridden callbacks that
 * hide or restore ads and rebuild the list. onPause and onResume switch a scroll listener that
 * pauses or resumes the adapter's carousel by its visibility, and onResume also recreates the
 * screen if the app language changed.
 */
package net.syvovel.relaxsounds;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProductDetails;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkResult;

import analytics.AnalyticsEvent;
import analytics.ScreenName;

import consent.ConsentStatus;

import interstitial.InterstitialAds;

import io.torverel.marketing.promo.MM_MarketingPromo;

import app.sounds.items.ListItem;
import app.sounds.items.ListItemsBuilder;
import app.sounds.items.SoundsAdapter;

import java.util.List;

import kotlin.Unit;

import app.listeners.DeepLinkHandler;
import app.listeners.ViewVisibilityChecker;

import data.SoundEntry;

import net.syvovel.naturesounds.R;
import net.syvovel.relaxsounds.ads.BannerAdView;
import net.syvovel.relaxsounds.modules.ModuleState;
import net.syvovel.relaxsounds.modules.ModulesManager;

import notification.NotificationRouter;

import subscription.SubscriptionState;

import marketing.promo.bridge.PromoBridge;

import app.purchase.HomeActivityResultCallback;
import app.purchase.HomeBooleanMapper;
import app.purchase.HomeClickListener;
import app.purchase.HomeCompletionListener;
import app.purchase.HomeDeepLinkListener;
import app.purchase.HomeRecreateTask;
import app.purchase.HomeSoundMapper;
import app.purchase.HomeSoundTask;
import app.purchase.HomeSupplier;
import app.purchase.PremiumBillingActivity;
import app.purchase.ProductId;

import app.setup.AppInitializer;

import app.subscription.SubscriptionManager;

import app.support.AdManager;
import app.support.Analytics;
import app.support.IvoryBridge;
import app.support.LocaleManager;
import app.support.PermissionHelper;
import app.support.Prefs;
import app.support.StatusBarStyler;
import app.support.SubscriptionLauncher;

import config.AppInitTracker;

import trumpet.Trumpet;

import usage.DailyUsageTracker;

public class HomeActivity extends PremiumBillingActivity implements Trumpet.Listener, MM_MarketingPromo.EventsListener {

    private RecyclerView soundsList;
    private SoundsAdapter soundsAdapter;
    private BannerAdView bannerAd;
    /**
     * Language code read once in onCreate; onResume compares it with the current one to decide
     * whether the screen must be recreated.
     */
    private String languageCode;

    /**
     * Kept so onDestroy can remove the same instance that initPurchases added; it stays null while
     * onCreate's onboarding branch has been taken and onSubscriptionResult has not yet run.
     */
    @Nullable
    private PromoBridge.CompletionListener completionListener;

    /**
     * Registered as a field initializer so it exists before onCreate, since the Activity Result
     * API requires launchers to be registered before the activity is started; only the onboarding
     * paywall in onCreate uses it.
     */
    private final ActivityResultLauncher<Intent> subscriptionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new HomeActivityResultCallback(this));

    // region Visibility state + listener
    private boolean carouselVisible = false;
    /**
     * Acts only when visibility flips, so a stream of scroll events does not keep calling
     * resume/pause. When isCarouselVisible() turns true the carousel resumes; when it turns false the
     * carousel pauses.
     */
    private final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            boolean nowVisible = isCarouselVisible();
            if (nowVisible != carouselVisible) {
                carouselVisible = nowVisible;
                if (soundsAdapter != null) {
                    if (carouselVisible) soundsAdapter.resumeCarousel();
                    else soundsAdapter.pauseCarousel();
                }
            }
        }
    };
    // endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        bannerAd = findViewById(R.id.bannerAdView);

        StatusBarStyler.apply(this, R.color.notification_tray_color);
        // Hardware volume keys change the music stream rather than the ringer while this screen is
        // in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        soundsList = findViewById(R.id.list_sounds);
        setupSoundList();

        DailyUsageTracker.getInstance().recordLaunch();
        languageCode = LocaleManager.getLanguageCode();
        AppInitTracker.track(new HomeSupplier(this));

        // Intent handling runs after the list is built and before the ads, so a notification, deep
        // link or subscribe URI is acted on at launch; onNewIntent repeats it for intents
        // delivered to a running instance.
        handleIntent(getIntent());

        // setupAds
        setupAds();

        // Show onboarding or init purchases
        AdManager adManager = AdManager.INSTANCE;
        // The onboarding paywall opens only when AdManager reports it is due and there is no
        // subscription, passing the launch intent's fromOnboarding flag (false when absent). In
        // that branch purchases and billing are not started here; onSubscriptionResult starts
        // them.
        if (adManager.shouldShowOnboarding(this) && !SubscriptionState.hasSubscription()) {
            boolean fromOnboarding = getIntent().getBooleanExtra("fromOnboarding", false);
            SubscriptionLauncher.openWithLauncher(this, false, fromOnboarding, subscriptionLauncher);
            adManager.markOnboardingShown(this);
        } else {
            initPurchases();
            initBilling();
        }

        Analytics.logHomeScreen();
    }

    // region Deep links + notifications
    private void handleIntent(Intent intent) {
        // Order matters: a notification intent is handled first and a DeepLinkHandler link second,
        // and either one stops further handling. Only when neither claims the intent does it
        // subscribe for AppsFlyer deep links and check the data URI, and this happens again on
        // every new intent.
        if (NotificationRouter.route(this, intent)) {
            return;
        }
        if (DeepLinkHandler.handle(this, intent)) {
            return;
        }
        AppsFlyerLib.getInstance().subscribeForDeepLink(new HomeDeepLinkListener(this));
        // A null intent is tolerated here. The URI must have scheme naturesounds in any letter
        // case and host exactly subscribe, so a host of Subscribe does not match; even then the
        // paywall opens only without a subscription.
        android.net.Uri data = intent != null ? intent.getData() : null;
        if (data != null
                && "naturesounds".equalsIgnoreCase(data.getScheme())
                && "subscribe".equals(data.getHost())
                && !SubscriptionState.hasSubscription()) {
            SubscriptionLauncher.open(this);
        }
    }
    // endregion

    // region Ads + banner
    private void initPurchases() {
        // Registers the completion listener and this activity as events listener before
        // initialize, so any callback raised while initializing finds them in place.
        completionListener = new HomeCompletionListener(this);
        PromoBridge.addCompletionListener(completionListener);
        PromoBridge.registerEventsListener(this);
        PromoBridge.initialize();
    }

    private void setupAds() {
        initBannerAd();
    }

    private void initBannerAd() {
        bannerAd.setup(new HomeClickListener(this));
    }

    private void refreshBanner() {
        if (bannerAd != null) {
            bannerAd.refresh();
        }
    }
    // endregion

    // region Sound list
    private void setupSoundList() {
        soundsList.setLayoutManager(new LinearLayoutManager(this));
        // Items come fresh from ListItemsBuilder; reloadSoundItems rebuilds them the same way on
        // every resume, on premium changes and on refresh requests.
        List<ListItem> items = ListItemsBuilder.INSTANCE.build();
        soundsAdapter = new SoundsAdapter(new HomeSoundMapper(this));
        soundsAdapter.setItems(items);
        soundsList.setAdapter(soundsAdapter);
    }

    private void reloadSoundItems() {
        if (soundsAdapter != null) {
            soundsAdapter.setItems(ListItemsBuilder.INSTANCE.build());
        }
    }

    private void openSoundScene(SoundEntry entry) {
        // SoundActivity receives only the scene's int id under the scene_id extra, not the entry
        // itself.
        int sceneId = entry.getScene().getId();
        Intent intent = new Intent(this, SoundActivity.class);
        intent.putExtra("scene_id", sceneId);
        startActivity(intent);
    }

    /**
     * The checks short-circuit, so getCarousel is null-checked before ViewVisibilityChecker sees
     * it; while the interstitial is not ready the carousel always counts as hidden.
     */
    private boolean isCarouselVisible() {
        AppInitializer initializer = AppInitializer.INSTANCE;
        return initializer.getIsInterstitialReady()
                && soundsList != null
                && soundsAdapter != null
                && soundsAdapter.getCarousel() != null
                && ViewVisibilityChecker.isVisible(soundsAdapter.getCarousel(), soundsList);
    }

    /**
     * onResume adds the listener only under its ad and EULA conditions, while onPause always
     * removes it.
     */
    private void toggleScrollListener(boolean enabled) {
        if (enabled) {
            soundsList.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        } else {
            soundsList.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        }
    }
    // endregion

    // region Purchase callbacks
    @Override
    public void onAdsLoaded() {
    }

    /**
     * Opening the carousel and dismissing the expanded view both refresh the banner; the other
     * promo callbacks here do nothing.
     */
    @Override
    public void onCarouselOpened() {
        refreshBanner();
    }

    @Override
    public void onExpandedDismissed() {
        refreshBanner();
    }

    @Override
    public void onRefreshed() {
    }

    @Override
    public void onDismissed() {
    }

    @Override
    protected boolean shouldQueryBilling() {
        return true;
    }

    /**
     * A purchase takes the same path as onPremiumExpired: banner hidden, list rebuilt, restore
     * event logged and flushed.
     */
    @Override
    protected void onPremiumPurchased() {
        onPremiumExpired();
    }

    @Override
    protected void onPremiumProductDetails(ProductDetails details) {
    }

    @Override
    protected void onPremiumExpired() {
        hideBannerAd();
        reloadSoundItems();
        Analytics.logEventWithParams(AnalyticsEvent.IAP_PREMIUM_RESTORED, "HomeActivity");
        Analytics.flush();
    }

    /**
     * The banner is set up again only when IvoryBridge is ready; the list is rebuilt either way.
     */
    @Override
    protected void onPremiumLost() {
        if (IvoryBridge.isReady()) {
            setupAds();
        }
        reloadSoundItems();
    }

    /**
     * Together with getPremiumSetting, names the product and the preference key this screen treats
     * as premium.
     */
    @Override
    protected ProductId getPremiumProduct() {
        return ProductId.AD_FREE;
    }

    @Override
    protected Prefs.PrefKey<Boolean> getPremiumSetting() {
        return Prefs.IS_AD_FREE_VERSION_PURCHASED;
    }
    // endregion

    // region Subscription + scene start
    public void hideBannerAd() {
        // View.GONE also removes the banner's layout space; the pending subscription state is
        // cleared at the same time.
        bannerAd.setVisibility(View.GONE);
        SubscriptionState.clearPending();
    }

    private Unit showInterstitialIfNeeded(Boolean dismissedAll) {
        // Shows an interstitial only when not everything was dismissed and no promo is showing;
        // the last two checks keep it from being shown on an activity that is being torn down.
        if (!dismissedAll && !PromoBridge.INSTANCE.isPromoShown() && !isDestroyed() && !isFinishing()) {
            InterstitialAds.show(this);
        }
        return null;
    }

    /**
     * Always asks for permissions first; the subscription status check runs only when consent is
     * missing, with HomeBooleanMapper receiving the answer.
     */
    private void requestConsentAndAds() {
        PermissionHelper.request(this);
        if (!ConsentStatus.hasConsent(this)) {
            SubscriptionManager.checkSubscriptionStatus(this, new HomeBooleanMapper(this));
        }
    }

    private void onSubscribeClicked(View view) {
        SubscriptionLauncher.open(this);
    }

    private Unit handleSceneSelected(SoundEntry entry) {
        // Premium scenes open the paywall and return before the SCENE_STARTED event, with no
        // subscription check here. Other scenes open at once, or are queued as a HomeSoundTask for
        // runWhenReady while a subscription state is pending; the event is logged in both of those
        // cases, named by the scene's name().
        boolean premium = entry.getScene().isPremium();
        if (premium) {
            SubscriptionLauncher.open(this);
            return Unit.INSTANCE;
        }
        if (SubscriptionState.isPending()) {
            SubscriptionState.runWhenReady(new HomeSoundTask(this, entry));
        } else {
            openSoundScene(entry);
        }
        Analytics.logEventWithParams(AnalyticsEvent.SCENE_STARTED, entry.getScene().name());
        return Unit.INSTANCE;
    }

    private Unit handleRefreshRequested() {
        reloadSoundItems();
        return null;
    }

    /**
     * Starts the promo, purchase and billing setup that onCreate's onboarding branch skipped,
     * after SubscriptionState.onResult; the result object itself is not read.
     */
    private void onSubscriptionResult(ActivityResult result) {
        SubscriptionState.onResult(this);
        initPurchases();
        initBilling();
    }

    private void startScene(SoundEntry sound) {
        openSoundScene(sound);
    }

    /**
     * Called from onResume, so while the effects module stays active its selected entry is opened
     * as a scene each time the screen resumes.
     */
    private void openPendingScene() {
        ModuleState effects = ModulesManager.getInstance().getEffects();
        if (effects.isActive()) {
            openSoundScene(effects.getSelected());
        }
    }
    // endregion

    // region Listener callbacks + AppsFlyer deep links
    @Override
    public void onPromosAvailable() {
    }

    @Override
    public void onPromosChanged() {
    }

    @Override
    public void onNoPromos() {
    }

    @Override
    public void onSubscribed() {
    }

    @Override
    public void onUnsubscribed() {
    }

    @Override
    public void onErrorDuringPurchase(int responseCode) {
    }

    @Override
    public void onNetworkErrorDuringPurchase() {
    }

    @Override
    public void onExpandedShown() {
    }

    /**
     * Promo purchase requests go straight to the inherited billing flow with the given product id;
     * restore requests go to restorePurchases.
     */
    @Override
    public void onPurchase(@NonNull String productId) {
        launchBillingFlow(productId);
    }

    @Override
    public void onRestorePurchase() {
        restorePurchases();
    }

    @Override
    public void onPreparePurchase(@NonNull String productId) {
    }

    /**
     * Forwards promo events to IvoryBridge by name only.
     */
    @Override
    public void emitIvoryEvent(@NonNull String eventName) {
        IvoryBridge.emit(eventName);
    }


    /**
     * Only a FOUND result whose deep link value equals subscribe in any letter case opens the
     * paywall, and only without a subscription; other statuses, a null link or a null value are
     * ignored.
     */
    private void handleDeepLink(DeepLinkResult result) {
        if (result.getStatus() == DeepLinkResult.Status.FOUND) {
            DeepLink deepLink = result.getDeepLink();
            if (deepLink != null && deepLink.getDeepLinkValue() != null && deepLink.getDeepLinkValue().equalsIgnoreCase("subscribe")) {
                if (!SubscriptionState.hasSubscription()) {
                    SubscriptionLauncher.open(this);
                }
            }
        }
    }
    // endregion

    // region Lifecycle
    @Override
    protected void onPause() {
        super.onPause();
        // disable scroll listener in background
        toggleScrollListener(false);
        // The carousel is paused while the screen is, since the scroll listener is off and cannot
        // update it.
        if (soundsAdapter != null) {
            soundsAdapter.pauseCarousel();
        }
        AppInitializer initializer = AppInitializer.INSTANCE;
        // The activity listens to AppInitializer only while paused. onResume or onDestroy removes it
        // again.
        initializer.addListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        reloadSoundItems();

        // languageCode holds the language code from onCreate. If the language changed, recreation is
        // posted, so it runs after onResume returns instead of in the middle of it.
        boolean changed = !languageCode.equals(LocaleManager.getLanguageCode());
        if (changed) {
            Handler handler = new Handler();
            Runnable task = new HomeRecreateTask(this);
            handler.post(task);
        }
        bannerAd.refresh();

        openPendingScene();

        Analytics.logScreenBreadcrumb(ScreenName.HOME);
        AppInitializer initializer = AppInitializer.INSTANCE;
        // The scroll listener and carousel start only when the interstitial is ready and the EULA
        // is accepted; otherwise the carousel stays paused from onPause. resumeCarousel is called
        // directly because the scroll listener reacts only to later scrolling.
        boolean adReady = initializer.getIsInterstitialReady();
        if (adReady && Prefs.getValue(Prefs.EULA_ACCEPTED).booleanValue()) {
            toggleScrollListener(true);
            if (isCarouselVisible() && soundsAdapter != null) {
                soundsAdapter.resumeCarousel();
            }
        }
        initializer.removeListener(this);
    }

    @Override
    public void onDestroy() {
        // Undoes the registrations made by initPurchases and onPause before the base class tears
        // down.
        PromoBridge.unregisterEventsListener(this);
        PromoBridge.removeCompletionListener(completionListener);
        AppInitializer.INSTANCE.removeListener(this);
        super.onDestroy();
    }
    // endregion

    // region Permissions + results
    @Override
    protected void onNewIntent(Intent intent) {
        // getIntent() is not replaced here, so later reads such as onCreate's fromOnboarding flag
        // still see the original launch intent.
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.handleResult(this, requestCode, permissions, grantResults);
    }

    /**
     * These static methods take the activity as an explicit argument, giving code outside the
     * class a way to reach its private handlers; each only forwards.
     */
    public static void onActivityResultStatic(HomeActivity self, ActivityResult result) {
        self.onSubscriptionResult(result);
    }

    public static void onDeepLinkResultStatic(HomeActivity self, DeepLinkResult result) {
        self.handleDeepLink(result);
    }
    // endregion

    // region Listener bridges
    public static Unit onSceneSelectedStatic(HomeActivity self, SoundEntry entry) {
        return self.handleSceneSelected(entry);
    }

    public static void onSceneStartStatic(HomeActivity self, SoundEntry entry) {
        self.startScene(entry);
    }

    public static void onSubscribeButtonClick(HomeActivity self, View v) {
        self.onSubscribeClicked(v);
    }

    public static void onConsentRequested(HomeActivity self) {
        self.requestConsentAndAds();
    }

    public static Unit onRefreshRequested(HomeActivity self) {
        return self.handleRefreshRequested();
    }

    public static Unit onAdStateChanged(HomeActivity self, Boolean dismissedAll) {
        return self.showInterstitialIfNeeded(dismissedAll);
    }
    // endregion
}
