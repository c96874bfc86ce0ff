/*
 * Wraps the Trumpet SDK singleton for the rest of the app and exposes ad-readiness flags. initSdks
 * creates the instance, registers the app's metadata together with AnalyticsLogger and
 * ConsentProvider, starts an asynchronous refresh and sets both titles. The listener, home-icon
 * and subscription methods later fetch that instance with requireInstance. The ready properties
 * never touch Trumpet; they combine AppInitTracker switches with AdFreeStatus.
 */
package app.setup

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.support.AdFreeStatus
import app.support.Analytics
import com.torverel.trumpet.model.App
import config.AppInitTracker
import net.syvovel.naturesounds.R
import net.syvovel.relaxsounds.MyApplication
import subscription.SubscriptionState
import trumpet.Trumpet
import util.ContextUtils

object AppInitializer {
    /** The name Java callers use for the object. */
    @JvmField
    val instance = this

    fun initSdks(application: MyApplication) {
        Trumpet.instantiate(application)
        // The current configuration's locale supplies the country and language codes passed in App
        // below.
        val locale = application.resources.configuration.locale
        Trumpet.requireInstance().initializeWithDefaults(
            application,
            App(
                "Nature Sounds",
                "net.syvovel.naturesounds",
                SubscriptionState.isSubscribed(),
                locale.country,
                locale.language
            ),
            AnalyticsLogger,
            ConsentProvider
        )
        Trumpet.requireInstance().refreshAsync()
        // One localized string serves as both the primary and the secondary title.
        val cta = application.getString(R.string.discover)
        Trumpet.requireInstance().setSecondaryTitle(cta)
        Trumpet.requireInstance().setPrimaryTitle(cta)
    }

    fun showHomeIcon(context: Context) {
        Analytics.logTrumpetIcon()
        val trumpet = Trumpet.requireInstance()
        // When the context does not resolve to a FragmentActivity, the method returns after the
        // icon event has already been logged, so no feed is shown and the subscription refresh is
        // skipped.
        val activity = ContextUtils.findActivity(context) as? FragmentActivity ?: return
        trumpet.showNewsFeed(activity, "icon_home")
        Trumpet.requireInstance().refreshSubscriptionState()
    }

    fun addListener(listener: Trumpet.Listener) {
        Trumpet.requireInstance().addListener(listener)
    }

    fun removeListener(listener: Trumpet.Listener) {
        Trumpet.requireInstance().removeListener(listener)
    }

    /**
     * Each ad format is ready only when AppInitTracker enables it and AdFreeStatus is not
     * suppressing ads.
     */
    val isInterstitialReady: Boolean
        @JvmName("getIsInterstitialReady") get() = AppInitTracker.isInterstitialEnabled() && !AdFreeStatus.isSuppressed()

    val isBannerReady: Boolean
        get() = AppInitTracker.isBannerEnabled() && !AdFreeStatus.isSuppressed()

    val isAppOpenReady: Boolean
        get() = AppInitTracker.isAppOpenEnabled() && !AdFreeStatus.isSuppressed()

    /**
     * App received the subscription flag only as a value read during initSdks, so later
     * subscription changes reach Trumpet only through this call.
     */
    fun updateAdsEnabled() {
        Trumpet.requireInstance().setSubscribed(SubscriptionState.isSubscribed())
    }
}
