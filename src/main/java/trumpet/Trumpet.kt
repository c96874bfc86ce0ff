/*
 * Acts as a process-wide singleton for a promo system. initializeWithDefaults stores the host app
 * description, the analytics wrapper and the ads provider, and it must run before any call that
 * reads the lateinit fields. Global config and promos load on IO executor threads. Results reach
 * registered listeners as events posted to the main thread. A lifecycle counter triggers a refresh
 * when the first activity starts, except when that start follows a configuration change.
 */
package trumpet

import a8.CacheManager
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import action.PromoActionHelper
import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread
import androidx.fragment.app.FragmentActivity
import com.torverel.trumpet.model.ActionType
import com.torverel.trumpet.model.App
import com.torverel.trumpet.model.Environment
import com.torverel.trumpet.model.GlobalConfig
import com.torverel.trumpet.model.Promo
import com.torverel.trumpet.ui.expanded.TrumpetExpandedFragment
import com.torverel.trumpet.ui.newsfeed.NewsfeedFragment
import helpers.PromoVersionStore
import layout.LayoutType
import m7.AdsProvider
import n7.AnalyticsProvider
import n7.ErrorLogger
import promos.ConfigLoader
import promos.PromoCache
import promos.PromosDataProvider
import promos.SubscriptionState
import util.AppExecutors
import java.util.Collections

class Trumpet(private val context: Context) {

    companion object {
        /**
         * Only application contexts are stored here, because both instantiate and getOrCreate call
         * applicationContext, so the static field never holds an Activity.
         */
        @SuppressLint("StaticFieldLeak")
        private var instance: Trumpet? = null

        @JvmStatic
        @Synchronized
        fun requireInstance(): Trumpet {
            // Throws instead of returning null when neither instantiate nor getOrCreate has run
            // yet.
            return instance ?: throw RuntimeException(
                "Trumpet was not instantiated. Instantiate the Trumpet singleton by calling MM_Trumpet.instantiate(context: Context) prior to calling this function"
            )
        }

        /**
         * Returns the existing instance if there is one and creates one only on first use, so
         * earlier setup and listeners are kept.
         */
        fun getOrCreate(context: Context): Trumpet {
            synchronized(this) {
                if (instance == null) {
                    instance = Trumpet(context.applicationContext)
                }
                return instance!!
            }
        }

        @JvmStatic
        @Synchronized
        fun instantiate(context: Context) {
            // Replaces any existing instance, which drops its listeners, titles and the state set
            // by initializeWithDefaults.
            instance = Trumpet(context.applicationContext)
        }
    }

    lateinit var app : App

    lateinit var analyticsWrapper: ErrorLogger

    lateinit var adsProvider: AdsProvider

    private var primaryTitle: String? = null

    private var secondaryTitle: String? = null

    /**
     * Counts activities that have started and not yet stopped. changingConfigurations records
     * whether the most recently stopped activity stopped because of a configuration change.
     */
    private var activityCount = 0
    private var changingConfigurations = false
    private val listeners = Collections.synchronizedList(mutableListOf<Listener>())
    private var environment : Environment = Environment.PRODUCTION
    var globalConfig = GlobalConfig.DEFAULT
        private set

    fun getPrimaryTitle(): String? {
        return primaryTitle
    }

    fun setPrimaryTitle(title: String) {
        primaryTitle = title
    }

    fun getSecondaryTitle(): String? {
        return secondaryTitle
    }

    fun setSecondaryTitle(title: String) {
        secondaryTitle = title
    }

    fun getEnvironment(): Environment {
        // An environment saved in PromoVersionStore takes precedence, and the value passed at
        // initialization is used only when the store returns null.
        return PromoVersionStore.getEnvironment(context) ?: environment
    }

    @WorkerThread
    fun getPromos(): List<Promo> {
        return PromosDataProvider.getPromos(context, app, getEnvironment())
    }

    fun isSubscribed() : Boolean {
        return SubscriptionState.isSubscribed(context)
    }

    fun openPromo(activity: FragmentActivity, promoId: String, placement: String) {
        val promos = PromoCache.promos
        // Find promoId index (as a percentage of the list) and promo
        var index = 0
        // The index is the promo's position as an integer percentage of the list. For example,
        // position 2 in 5 promos gives 2 * 100 / 5 = 40. Because the division runs only when a
        // match is found, the size is never zero there.
        val promo = promos.firstOrNull { p ->
            val match = p.id == promoId
            if (match) index = promos.indexOf(p) * 100 / PromoCache.promos.size
            match
        }

        // A promo with no CTA button or no Android action counts as OPEN_EXPANDED and opens the
        // expanded carousel. An unknown promoId matches neither branch, so nothing happens.
        if(promo != null && (promo.ctaButton?.androidAction?.type ?: ActionType.OPEN_EXPANDED) == ActionType.OPEN_EXPANDED){
            TrumpetExpandedFragment.show(activity, promo, LayoutType.CAROUSEL, placement)
        }
        else if(promo?.ctaButton?.androidAction != null) {
            // Any other action type runs through the helper and records a tap and then a view,
            // with the percentage index computed above.
            PromoActionHelper.handleAction(context, promo.ctaButton!!.androidAction!!)
            analyticsWrapper.trackPromoTap(promo, LayoutType.CAROUSEL, placement)
            analyticsWrapper.trackPromoView(promo, LayoutType.CAROUSEL, placement, index)
        }
    }

    /**
     * The config load is asynchronous, so globalConfig stays DEFAULT until the IO task finishes.
     */
    fun initializeWithDefaults(application: Application, app : App, analyticsProvider: AnalyticsProvider, adsProvider : AdsProvider, environment : Environment = Environment.PRODUCTION) {
        this.app = app
        this.analyticsWrapper = ErrorLogger(analyticsProvider, app)
        this.adsProvider = adsProvider
        this.environment = environment

        loadConfigAsync(application)
        registerLifecycleCallbacks(application)
    }

    @AnyThread
    fun refresh(context: Context) {
        // Config loading and promo refresh are separate IO tasks with no ordering between them.
        loadConfigAsync(context)
        refreshAsync()
    }

    fun addListener(listener: Listener) {
        synchronized (this) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: Listener) {
        synchronized (this) {
            listeners.remove(listener)
        }
    }

    fun clearCache(context: Context) {
        CacheManager.clear(context)
    }

    fun showNewsFeed(activity: FragmentActivity, placement: String) {
        NewsfeedFragment.show(activity, placement)
    }

    fun clearNotificationBadge() {
        PromoVersionStore.markSeen(context)
    }

    fun setSubscribed(subscribed : Boolean) {
        // The change is checked before copying, so setting the same value again does not start
        // another fetch.
        val changed = app.isSubscriber != subscribed
        app = app.copy(isSubscriber = subscribed)
        if(changed) {
            refreshAsync()
        }
    }

    fun refreshSubscriptionState() {
        // Each call emits exactly one of onSubscribed or onUnsubscribed, based on the state read
        // after the update, even when nothing changed.
        SubscriptionState.update(context)

        if (isSubscribed()) {
            emitEvent { it.onSubscribed() }
        }
        else {
            emitEvent { it.onUnsubscribed() }
        }
    }

    @AnyThread
    fun refreshAsync() {
        AppExecutors.io().execute {
            preloadPromos()

            // The event depends on PromoCache after the preload, so an empty cache produces
            // onNoPromos.
            if (PromoCache.promos.isNotEmpty()) {
                emitEvent { it.onPromosAvailable() }
            }
            else {
                emitEvent { it.onNoPromos() }
            }
        }
    }

    @WorkerThread
    fun preloadPromos() {
        // The returned list is discarded; refreshAsync reads PromoCache after this call.
        PromosDataProvider.getPromos(context, app, getEnvironment())
    }

    fun emitEvent(event: (Listener) -> Unit) {
        synchronized (this) {
            // Listeners run on the main thread, never on the caller's stack, over a copy so that
            // one may add or remove listeners in its callback.
            AppExecutors.mainThread().execute {
                for (listener in listeners.toList()) {
                    event(listener)
                }
            }
        }
    }

    private fun registerLifecycleCallbacks(application: Application) {
        application.registerActivityLifecycleCallbacks(object: Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

            override fun onActivityStarted(activity: Activity) {
                // On rotation, the stopping activity sets the flag to true and count goes from 1
                // to 0. When the recreated activity starts, count goes from 0 to 1, but no refresh
                // happens because the flag is still true.
                activityCount += 1

                if (activityCount == 1) {
                    if (!changingConfigurations) {
                        refresh(activity)
                    }
                }
            }

            override fun onActivityResumed(activity: Activity) {}

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {
                changingConfigurations = activity.isChangingConfigurations
                activityCount -= 1
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    private fun loadConfigAsync(context: Context) {
        AppExecutors.io().execute {
            // globalConfig is assigned from an IO thread, so readers on other threads may see
            // DEFAULT until this task completes.
            globalConfig = ConfigLoader.load(context, app, getEnvironment())
        }
    }

    /**
     * Within this class, emitEvent raises only onPromosAvailable, onNoPromos, onSubscribed and
     * onUnsubscribed.
     */
    interface Listener {
        fun onPromosAvailable()
        fun onNoPromos()
        fun onExpandedDismissed()
        fun onUnsubscribed()
        fun onSubscribed()
        fun onCarouselOpened()
        fun onDismissed()
        fun onPromosChanged()
        fun onAdsLoaded()
        fun onRefreshed()
        fun onExpandedShown()
    }
}
