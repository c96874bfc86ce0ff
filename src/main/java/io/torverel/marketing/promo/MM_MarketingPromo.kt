/*
 * Holds the SDK's process-wide state: placement-to-JSON maps filled by setPromos, the listener
 * list, and the promo purchases awaiting confirmation. The should methods only test whether a
 * placement has an entry, and the show methods hand that JSON string to the matching dialog
 * fragment. Fragments report user requests through emitEvent and record the purchases they start,
 * so that productPurchased can turn them into analytics. initialize must run before any fragment
 * reads analyticsWrapper.
 */
package io.torverel.marketing.promo

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import io.torverel.marketing.promo.analytics.AnalyticsProvider
import io.torverel.marketing.promo.analytics.AnalyticsWrapper
import io.torverel.marketing.promo.ui.MarketingModalDialogFragment
import io.torverel.marketing.promo.ui.MarketingPromoDialogFragment
import org.json.JSONObject
import java.util.Collections

/**
 * The marketing promo SDK: shows the promo or the modal that the in-app messages configuration
 * gives for a placement, and tells its listeners what the user asked for.
 */
object MM_MarketingPromo {

    /** Told on the main thread what the user asked for on a promo or a modal. */
    interface EventsListener {
        /**
         * Emitted by the modal with the trimmed product id, after a pending-confirmation entry for
         * that product was added.
         */
        fun onPurchase(productId: String)
        fun onRestorePurchase()
        /**
         * Emitted by the modal once, when it is first shown and has a product id.
         */
        fun onPreparePurchase(productId: String)
        /**
         * Emitted with the promo's onCloseIvoryEvent when the modal is dismissed for good.
         */
        fun emitIvoryEvent(eventName: String)
    }

    /** A purchase started from a promo, waiting for productPurchased to confirm it. */
    data class PendingConfirmationPromoPurchase(
        val productId: String,
        val promoId: String?,
        val campaignName: String?
    )

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Synchronized for add and remove. A listener that is added twice gets each event twice.
     */
    private val listeners = Collections.synchronizedList(mutableListOf<EventsListener>())

    // Promo and modal JSON by placement name.
    private val promos = mutableMapOf<String, String>()
    private val modals = mutableMapOf<String, String>()

    /**
     * Set by initialize; reading it before throws UninitializedPropertyAccessException.
     */
    lateinit var analyticsWrapper: AnalyticsWrapper

    val analyticsPendingConfirmationPromoPurchase =
        Collections.synchronizedList(mutableListOf<PendingConfirmationPromoPurchase>())

    @JvmStatic
    fun initialize(analyticsProvider: AnalyticsProvider) {
        analyticsWrapper = AnalyticsWrapper(analyticsProvider)
    }

    /**
     * The in-app messages configuration: {"promos": {placement: promo}, "modals": {placement:
     * modal}}. It replaces the one given before.
     */
    @JvmStatic
    fun setPromos(json: String) {
        // Parsing happens before clearing, so invalid JSON throws JSONException and the previous
        // placements stay as they were.
        val configuration = JSONObject(json)
        promos.clear()
        modals.clear()
        // optJSONObject gives null for a missing or non-object section, which leaves that map
        // empty.
        configuration.optJSONObject("promos")?.let { readByPlacement(it, promos) }
        configuration.optJSONObject("modals")?.let { readByPlacement(it, modals) }
    }

    private fun readByPlacement(section: JSONObject, into: MutableMap<String, String>) {
        // Each placement's object is stored back as a string. A value that is not an object throws
        // JSONException after the earlier placements were already stored.
        section.keys().forEach { placement -> into[placement] = section.getJSONObject(placement).toString() }
    }

    @JvmStatic
    fun registerEventsListener(listener: EventsListener) {
        listeners.add(listener)
    }

    @JvmStatic
    fun unregisterEventsListener(listener: EventsListener) {
        listeners.remove(listener)
    }

    /** Posts the event to the main thread, where every registered listener gets it. */
    fun emitEvent(event: EventsListener.() -> Unit) {
        mainHandler.post {
            // A copy is iterated, so a listener may unregister itself while an event is being
            // delivered.
            listeners.toList().forEach { it.event() }
        }
    }

    /**
     * A purchase went through: a promo purchase of that product waiting for confirmation is
     * tracked as purchased.
     */
    @JvmStatic
    fun productPurchased(productId: String) {
        // Example: two pending entries for product p1 both match, both are tracked, and both are
        // removed.
        val confirmed = analyticsPendingConfirmationPromoPurchase.filter { it.productId == productId }
        confirmed.forEach { analyticsWrapper.trackPromoPurchased(it.promoId, it.campaignName, it.productId) }
        analyticsPendingConfirmationPromoPurchase.removeAll(confirmed)
    }

    @JvmStatic
    fun shouldShowMarketingPromo(placementName: String): Boolean = promos.containsKey(placementName)

    @JvmStatic
    fun showMarketingPromo(activity: FragmentActivity, placementName: String) {
        // An unknown placement shows nothing.
        val promoJson = promos[placementName] ?: return
        MarketingPromoDialogFragment.show(activity, promoJson)
    }

    @JvmStatic
    fun shouldShowMarketingModal(placementName: String): Boolean = modals.containsKey(placementName)

    @JvmStatic
    fun showMarketingModal(activity: FragmentActivity, placementName: String) {
        val modalJson = modals[placementName] ?: return
        MarketingModalDialogFragment.show(activity, modalJson)
    }
}
