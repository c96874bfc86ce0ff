package app.support

import android.app.Activity
import android.content.Context
import java.lang.ref.WeakReference

/**
 * The app's rules for when the paywall opens by itself: the onboarding paywall once, on the first
 * visit to the home screen, and the paywall on entering the app once; and whether a paywall waits
 * to be shown.
 */
object AdManager {
    private var appId: String? = null
    private var currentActivity: WeakReference<Activity>? = null

    fun shouldShowOnboarding(context: Context): Boolean = !Prefs.getValue(Prefs.ONBOARDING_SHOWN)

    fun markOnboardingShown(context: Context) = Prefs.putValue(Prefs.ONBOARDING_SHOWN, true)

    fun setAppId(appId: String) {
        this.appId = appId
    }

    fun setCurrentActivity(activity: Activity) {
        currentActivity = WeakReference(activity)
    }

    fun shouldShowEntryPaywall(activity: Activity): Boolean = !Prefs.getValue(Prefs.ENTRY_PAYWALL_SHOWN)

    fun markEntryPaywallShown(activity: Activity) = Prefs.putValue(Prefs.ENTRY_PAYWALL_SHOWN, true)

    fun isPaywallPending(activity: Activity): Boolean = Prefs.getValue(Prefs.AD_PENDING)

    fun setPaywallPending(activity: Activity, pending: Boolean) = Prefs.putValue(Prefs.AD_PENDING, pending)
}
