/*
 * Sets up the application process. attachBaseContext prepares preferences and a locale-wrapped
 * context, and onCreate records a static application context and runs initOnce. initOnce starts
 * diagnostics, notifications, preferences, modules, ad SDKs, subscriptions and interstitials once
 * per process. A lifecycle callback counts started activities in static state to notice the app
 * entering and leaving the foreground, resuming ad playback and perhaps an entry paywall on entry
 * and calling startPlayback on exit.
 */
package net.syvovel.relaxsounds;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import androidx.multidex.MultiDex;

import androidx.multidex.MultiDexApplication;

import channels.NotificationChannels;

import diagnostics.DiagnosticsCollector;

import interstitial.InterstitialAds;

import kotlin.Unit;

import net.syvovel.relaxsounds.billing.SubscriptionActivity;
import net.syvovel.relaxsounds.modules.ModulesManager;

import subscription.SubscriptionState;

import app.purchase.AppContextProvider;

import app.setup.AppInitializer;

import app.subscription.SubscriptionManager;

import app.support.AdManager;
import app.support.AdsBridge;
import app.support.Analytics;
import app.support.IvoryBridge;
import app.support.LocaleManager;
import app.support.Prefs;
import app.support.SubscriptionLauncher;

import config.AppInitTracker;

public class MyApplication extends MultiDexApplication {

    /**
     * startedActivityCount and wasChangingConfigurations are read and written only by the
     * lifecycle callbacks that initOnce registers.
     */
    private static Context appContext;
    private static boolean initialized;
    private static int startedActivityCount;
    private static boolean wasChangingConfigurations;


    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Exposes the private initAnalytics to outside callers; the Unit result is null.
     */
    public static Unit runDeferredInit(Context context) {
        return initAnalytics(context);
    }


    /**
     * synchronized plus the initialized flag make the work run at most once per process: true on
     * the call that did it, false afterwards. The flag is set only at the end, so if a step
     * throws, a later call starts again from the top.
     */
    public static synchronized boolean initOnce(final Context context) {
        if (!initialized) {
            IvoryBridge.init(context);

            startSession(context);
            // Notifications
            setupNotifications(context);

            // Preferences
            Prefs.initialize(context);
            ModulesManager.install(context);
            ModulesManager.getInstance().getPlayback();
            Prefs.clearPermanentlyDeniedPermissions();

            Analytics.syncPurchaseStatus();

            // Init ad SDKs
            AdsBridge.initAds(context);
            AppInitTracker.register(new AppContextProvider(context));

            SubscriptionManager.subscribeAnnual(context);

            // Count started activities
            Application application = (Application) context.getApplicationContext();
            registerActivityCallbacks(application);

            // Init interstitials
            InterstitialAds.init(context);

            // Init SDKs
            AppInitializer appInitializer = AppInitializer.INSTANCE;
            // The cast requires the application context to be this class.
            appInitializer.initSdks((MyApplication) context.getApplicationContext());

            initialized = true;
            return true;
        }
        return false;
    }

    private static Unit initAnalytics(Context context) {
        SubscriptionManager.showPaywall(context);
        AdsBridge.start();

        AdManager adManager = AdManager.INSTANCE;
        String appId = AppInitTracker.INSTANCE.getIdentifier();
        adManager.setAppId(appId);

        return null;
    }

    private static void startSession(Context context) {
        DiagnosticsCollector.enable(context, true);
        DiagnosticsCollector.log(context, "MyApplication", "New session");
        DiagnosticsCollector.start(context);
    }

    private static void setupNotifications(Context context) {
        // Notification channels exist only from Android 8.0 (API 26), so earlier versions skip
        // creating them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String packageName = context.getPackageName();
            NotificationChannels.create(context, packageName);
        }
    }

    private static void registerActivityCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (activity != null) {
                    // Rotation example: the old activity stops with isChangingConfigurations true,
                    // so the count drops from 1 to 0 and startPlayback is skipped; the new one
                    // then starts with the flag still true, so 0 to 1 skips the foreground branch.
                    // A real return from the background has the flag false, as left by the last
                    // stop.
                    startedActivityCount++;
                    if (startedActivityCount == 1 && !wasChangingConfigurations) {
                        AdManager adManager;

                        SubscriptionManager.resumeAdPlayback();

                        adManager = AdManager.INSTANCE;
                        adManager.setCurrentActivity(activity);

                        // The entry paywall never opens over the splash, welcome or subscription
                        // screens, and only when AdManager reports it is due and there is no
                        // subscription; it is then marked shown.
                        boolean isSplash = activity instanceof SplashActivity || activity instanceof WelcomeActivity || activity instanceof SubscriptionActivity;
                        if (!isSplash && adManager.shouldShowEntryPaywall(activity) && !SubscriptionState.hasSubscription()) {
                            SubscriptionLauncher.open(activity);
                            adManager.markEntryPaywallShown(activity);
                        }
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (activity != null) {
                    // Set at every stop and left as is until the next one, so the following start
                    // also reads it.
                    wasChangingConfigurations = activity.isChangingConfigurations();
                    startedActivityCount--;
                    if (startedActivityCount == 0 && !wasChangingConfigurations) {
                        SubscriptionManager.startPlayback();
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Runs before onCreate, so preferences are ready and the base context is wrapped by
        // LocaleManager before anything else uses this application.
        Prefs.initialize(base);
        super.attachBaseContext(LocaleManager.wrapContext(base));
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate and initOnce, so getAppContext is non-null for everything they
        // start.
        appContext = this;
        super.onCreate();
        initOnce(getApplicationContext());
    }
}
