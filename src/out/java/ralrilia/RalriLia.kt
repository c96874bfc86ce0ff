/*
 * Decides when the email-collection UI may appear, opens it as a dialog or sheet fragment, and
 * relays collection events to registered listeners. Listener adds, removes and event deliveries
 * are all posted to the main looper, so they run there one after another in the order they were
 * posted. One instance lives in the companion: initialize must run before requireInstance, and
 * setAnalyticsProvider must run before anything reads analyticsWrapper.
 */
package ralrilia

import analytics.AnalyticsProvider
import analytics.AnalyticsWrapper
import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import config.CollectionConfig
import config.UiType
import fragments.FragmentFactory
import java.util.Collections
import utils.ConsentStore
import utils.DialogLauncher

// Listener notified of email collection events
interface RalriLiaListener {
    fun onCollectionChanged(email: String, optedIn: Boolean, freeContentUnlocked: Boolean)
    fun onCollectionDismissed()
}

class RalriLia(private val context: Context) {
    // Handlers
    private val mainHandler: Lazy<Handler> = lazy {
        Handler(Looper.getMainLooper())
    }
    private val handler get() = mainHandler.value

    // Listeners notified of posted events
    private val listeners = Collections.synchronizedList(mutableListOf<RalriLiaListener>())
    /**
     * Reading this before setAnalyticsProvider has run throws, because it is lateinit.
     */
    lateinit var analyticsWrapper: AnalyticsWrapper

    // Last trigger value for which the in-app UI was allowed,
    // so it is not allowed twice for the same value.
    private var lastTriggerValue: Long = -1L

    /**
     * The .also is attached only to the modulo test, which short-circuiting reaches only after the
     * earlier checks pass, so number is recorded exactly when the result is true. Checking
     * frequency > 0 first keeps the modulo from dividing by zero. With frequency 5, number 10
     * gives true and records 10, and a second call with 10 gives false.
     */
    fun shouldShowInApp(frequency: Long, number: Long, lockDisplay: Boolean): Boolean {
        val locked = lockDisplay || isAnyUiShowing() || isUiTypeActive(UiType.IN_APP)
        if (locked) return false

        return lastTriggerValue != number
                && frequency > 0
                && number > 0
                && ((number % frequency) == 0L)
            .also { if (it) lastTriggerValue = number }
    }
    /**
     * Uses the same lock checks as the in-app case but has no trigger count, so it keeps returning
     * true while nothing locks it.
     */
    fun shouldShowOnboarding(lockDisplay: Boolean): Boolean {
        val locked = lockDisplay || isAnyUiShowing() || isUiTypeActive(UiType.ONBOARDING)
        if (locked) return false
        return true
    }
    fun shouldShowPreDiscount(lockDisplay: Boolean): Boolean {
        val locked = lockDisplay || isAnyUiShowing() || isUiTypeActive(UiType.PRE_DISCOUNT)
        if (locked) return false
        return true
    }

    // Add listener on the main thread
    fun postAddListener(listener: RalriLiaListener) {
        synchronized(this) {
            handler.post {
                listeners.add(listener)
            }
        }
    }
    // Remove listener on the main thread
    fun postRemoveListener(listener: RalriLiaListener) {
        synchronized(this) {
            handler.post {
                listeners.remove(listener)
            }
        }
    }
    // Post to queue in main thread for notifying listeners
    fun postEvent(event: (listener: RalriLiaListener) -> Unit) {
        synchronized(this) {
            handler.post {
                // Listeners are read on the main thread, where adds and removes also run, so an
                // event reaches every listener whose add was posted before it.
                listeners.forEach { listener -> event(listener) }
            }
        }
    }

    // Wraps the given provider as the analytics wrapper
    fun setAnalyticsProvider(analyticsProvider: AnalyticsProvider) {
        this.analyticsWrapper = AnalyticsWrapper(analyticsProvider)
    }

    fun isUiTypeActive(uiType: UiType): Boolean {
        return ConsentStore.isUiTypeActive(context, uiType)
    }

    fun isAnyUiShowing(): Boolean {
        return ConsentStore.isAnyUiShowing(context)
    }

    // Open the fragment for email collection
    fun showCollectionForMode(
            activity: FragmentActivity,
            config: CollectionConfig, openSheet: Boolean) {
        // Both fragment kinds go to the same launcher; only the factory method differs.
        val fragment = if (openSheet) {
            FragmentFactory.newSheet(config)
        } else {
            FragmentFactory.newDialog(config)
        }
        DialogLauncher.show(activity, fragment)
    }

    fun showCollectionDialog(
        activity: FragmentActivity,
        config: CollectionConfig
    ) {
        DialogLauncher.show(activity, FragmentFactory.newCollectionDialog(config))
    }

    fun showCollectionSheet(
            activity: FragmentActivity,
            config: CollectionConfig
    ) {
        DialogLauncher.show(activity, FragmentFactory.newCollectionSheet(config))
    }

    companion object RalriLiaCompanion {
        @SuppressLint("StaticFieldLeak")
        private var instance: RalriLia? = null

        /**
         * Each call replaces any earlier instance, and only the application context is kept in the
         * static field.
         */
        fun initialize(context: Context) {
            synchronized(this) {
                instance = RalriLia(
                    context = context.applicationContext
                )
            }
        }

        // Returns the instance created by initialize(), or throws if there is none
        fun requireInstance(): RalriLia {
            // Throws RuntimeException while initialize has not yet run.
            synchronized(this) { if (instance == null) {
                throw RuntimeException("RalriLia was not instantiated. Instantiate the RalriLia singleton by calling MM_RalriLia.instantiate(context: Context) prior to calling this function")
                } else return instance!!
            }
        }
    }
}
