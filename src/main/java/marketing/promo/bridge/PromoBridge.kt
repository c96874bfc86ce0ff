package marketing.promo.bridge

import app.support.Analytics
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.torverel.ivorysdk.core.Ivory_Java
import com.torverel.ivorysdk.core.PlatformHelper
import io.torverel.marketing.promo.MM_MarketingPromo
import io.torverel.marketing.promo.analytics.AnalyticsProvider
import subscription.SubscriptionState

/**
 * Bridge between Ivory_Java and the marketing promo system.
 * Deferred operations are posted to the main thread.
 */
object PromoBridge {

    /**
     * Returns at once; the named action runs later on the main thread, never on the calling
     * thread.
     */
    fun postAction(actionName: String) {
        runAction(actionName)
    }

    /**
     * Returns at once; the event is posted later on the main thread.
     */
    fun postEvent(eventName: String, identifier: String) {
        postPromoEvent(eventName, identifier)
    }

    /** Whether a marketing promo popup or modal has been shown. */
    @get:JvmName("isPromoShown")
    var promoShown = false
        private set

    /**
     * A promo wins over a modal, and the fallback event is emitted only when neither is due.
     */
    fun showPromo(placementName: String, fallbackEvent: String) {
        showPromoOrEmit(placementName, fallbackEvent)
    }

    /**
     * Runs the listeners at once on the calling thread.
     */
    fun notifyCompletion() {
        notifyListeners()
    }

    @JvmStatic
    fun addCompletionListener(listener: CompletionListener?) {
        // Null listeners are ignored. A listener added twice is called twice.
        listener ?: return
        completionListeners.add(listener)
    }

    @JvmStatic
    fun removeCompletionListener(listener: CompletionListener?) {
        listener ?: return
        // Removes one registration, so a listener added twice stays registered once.
        completionListeners.remove(listener)
    }

    /**
     * Initialize Marketing Promo SDK and start the In-App Messages module.
     */
    @JvmStatic
    fun initialize() {
        // Analytics events from the promo SDK are forwarded to Analytics.
        MM_MarketingPromo.initialize(object : AnalyticsProvider {
            override fun trackEvent(event: String, params: Bundle?) {
                Analytics.logEventBundle(event, params)
            }
        })
        // The subscription status is read only once, here. Later changes need
        // syncSubscriptionStatus().
        Ivory_Java.Instance.InAppMessages.StartModuleProcess(
            subscriptionStatus(),
            null,
            ModuleStartCallback(),
            ModuleErrorCallback(),
            ""
        )
    }

    /** Sync the subscription status to the Ivory user profile. */
    @JvmStatic
    fun syncSubscriptionStatus() {
        Ivory_Java.Instance.UserProfile.SetAppSubscriptionStatus(subscriptionStatus())
    }

    @JvmStatic
    fun onProductPurchased(productId: String) {
        MM_MarketingPromo.productPurchased(productId)
    }

    /**
     * Register a listener for marketing promo pop-up lifecycle events.
     * @param listener The listener to register
     */
    @JvmStatic
    fun registerEventsListener(listener: MM_MarketingPromo.EventsListener) {
        MM_MarketingPromo.registerEventsListener(listener)
    }

    /**
     * Unregister a events listener
     * @param listener The listener to unregister
    */
    @JvmStatic
    fun unregisterEventsListener(listener: MM_MarketingPromo.EventsListener) {
        MM_MarketingPromo.unregisterEventsListener(listener)
    }

    /**
     * Callback invoked when a promo flow completes.
     */
    interface CompletionListener {
        fun onCompletion()
    }

    private fun subscriptionStatus(): Ivory_Java.SubscriptionStatus {
        return if (SubscriptionState.isSubscribed()) {
            Ivory_Java.SubscriptionStatus.Subscriber
        } else {
            Ivory_Java.SubscriptionStatus.NonSubscriber
        }
    }

    /**
     * Created on first use and bound to the main looper, so posted work runs on the UI thread.
     */
    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    private val completionListeners = mutableListOf<CompletionListener>()

    /**
     * Call onCompletion() on all registered listeners.
     */
    @JvmStatic
    private fun notifyListeners() {
        // Listeners run in the order they were registered, over a copy so that one may remove
        // itself in its callback.
        completionListeners.toList().forEach { it.onCompletion() }
    }

    /**
     * Post the action to the main thread.
     */
    @JvmStatic
    private fun runAction(actionName: String) {
        mainHandler.post {
            ConfigurationDataController.Instance.InvokeActionByName(actionName)
        }
    }

    /**
     * Post the event to the main thread.
     */
    @JvmStatic
    private fun postPromoEvent(eventName: String, identifier: String) {
        mainHandler.post { EventUtils.PostModEvent(eventName, identifier) }
    }

    /**
     * Show the marketing promo or modal for the placement, otherwise emit the fallback event.
     */
    @JvmStatic
    private fun showPromoOrEmit(placementName: String, fallbackEvent: String) {
        if (MM_MarketingPromo.shouldShowMarketingPromo(placementName)) {
            PlatformHelper.Instance.GetActivity().let { activity ->
                if (activity !is FragmentActivity) {
                    // Returns without emitting the fallback event, so nothing is shown and nothing
                    // is emitted.
                    return
                }
                // Set before the promo is shown and never cleared by this object.
                promoShown = true
                MM_MarketingPromo.showMarketingPromo(activity, placementName)
            }
        } else if (MM_MarketingPromo.shouldShowMarketingModal(placementName)) {
            PlatformHelper.Instance.GetActivity().let { activity ->
                if (activity !is FragmentActivity) {
                    return
                }
                promoShown = true
                MM_MarketingPromo.showMarketingModal(activity, placementName)
            }
        } else {
            Ivory_Java.Instance.Events.Emit(fallbackEvent)
        }
    }

}
