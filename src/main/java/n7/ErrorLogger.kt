/*
 * Every track and log method funnels into logEvent with a fixed event name and its own parameter
 * pairs. logEvent stamps each bundle with the app's package name and, when a promo is given, its
 * id, then hands the bundle to the host's AnalyticsProvider. Only the provider and app given at
 * construction are kept, so calls share no state.
 */
package n7

import android.os.Bundle
import com.torverel.trumpet.model.App
import com.torverel.trumpet.model.Promo
import layout.LayoutType

/**
 * The SDK's analytics: turns what happens to promos into events, and failed requests into errors,
 * for the host app's AnalyticsProvider.
 */
class ErrorLogger(private val analyticsProvider: AnalyticsProvider, private val app: App) {

    /**
     * Vararg pairs let each tracker pass only the parameters it has. A Bundle keeps one value per
     * key, so a later pair with the same key replaces an earlier one.
     */
    fun logEvent(event: String, promo: Promo?, vararg params: Pair<String, Any?>) {
        val bundle = Bundle()
        bundle.putString("app", app.packageName)
        if (promo != null) bundle.putString("promo_id", promo.id)
        for ((key, value) in params) {
            // Ints are stored as ints so the event keeps numeric values. Null values are dropped,
            // so an absent layout or scroll depth leaves its key out entirely. Anything else goes
            // in as its toString text.
            when (value) {
                is Int -> bundle.putInt(key, value)
                null -> {}
                else -> bundle.putString(key, value.toString())
            }
        }
        analyticsProvider.logEvent(event, bundle)
    }

    fun logError(url: String, code: Int = 0, message: String, headers: String = "") {
        // Example: url "/promos", code 0, message "timeout" and the default empty headers give
        // "Trumpet request failed: /promos (0) timeout". trim removes the trailing space that the
        // empty headers leave.
        analyticsProvider.recordError("Trumpet request failed: $url ($code) $message $headers".trim())
    }

    // Carousel
    fun startPlacement(placement: String) = logEvent("trumpet_placement_start", null, "placement" to placement)

    fun trackPlacement(placement: String, layoutType: LayoutType) =
        logEvent("trumpet_placement_shown", null, "placement" to placement, "layout" to layoutType.value)

    fun trackImpression(promo: Promo, percent: Int, placement: String) =
        logEvent("trumpet_promo_impression", promo, "placement" to placement, "position" to percent)

    fun trackPromoShown(promo: Promo, layoutType: LayoutType, placement: String) =
        logEvent("trumpet_promo_shown", promo, "placement" to placement, "layout" to layoutType.value)

    fun trackCollapsed(placement: String) = logEvent("trumpet_carousel_collapsed", null, "placement" to placement)

    fun trackExpanded(placement: String) = logEvent("trumpet_carousel_expanded", null, "placement" to placement)

    fun trackOpened(placement: String) = logEvent("trumpet_opened", null, "placement" to placement)

    // Cells and Trumpet.openPromo
    fun trackClick(promo: Promo, layoutType: LayoutType, placement: String) =
        logEvent("trumpet_promo_click", promo, "placement" to placement, "layout" to layoutType.value)

    /**
     * A null scrollDepth leaves the position key out of the event.
     */
    fun trackEngagement(promo: Promo, layoutType: LayoutType, placement: String, scrollDepth: Int?) =
        logEvent("trumpet_promo_engagement", promo, "placement" to placement, "layout" to layoutType.value, "position" to scrollDepth)

    fun trackPromoTap(promo: Promo, layoutType: LayoutType, placement: String) =
        logEvent("trumpet_promo_tap", promo, "placement" to placement, "layout" to layoutType.value)

    /**
     * index goes under the same position key that trackImpression fills with a percentage, so what
     * position means depends on the event name.
     */
    fun trackPromoView(promo: Promo, layoutType: LayoutType, placement: String, index: Int) =
        logEvent("trumpet_promo_view", promo, "placement" to placement, "layout" to layoutType.value, "position" to index)

    // Expanded screen
    fun logOpenedFromCarousel(promo: Promo) = logEvent("trumpet_expanded_from_carousel", promo)

    fun logOpenedFromNewsfeed(promo: Promo) = logEvent("trumpet_expanded_from_newsfeed", promo)

    fun logOpenedWithoutLayout(promo: Promo) = logEvent("trumpet_expanded_direct", promo)

    /**
     * A null layoutType drops the layout key, while placement is always sent.
     */
    fun logExpandedShown(promo: Promo, layoutType: LayoutType?, placement: String) =
        logEvent("trumpet_expanded_shown", promo, "placement" to placement, "layout" to layoutType?.value)

    /**
     * seconds and scrollPercent are Ints, so they arrive as numeric parameters rather than text.
     */
    fun logExpandedDismissed(promo: Promo, seconds: Int, scrollPercent: Int) =
        logEvent("trumpet_expanded_dismissed", promo, "seconds" to seconds, "scroll" to scrollPercent)

    fun logCtaTapped(promo: Promo, seconds: Int, scrollPercent: Int) =
        logEvent("trumpet_cta_tapped", promo, "seconds" to seconds, "scroll" to scrollPercent)

    fun logCtaConversion(promo: Promo, layoutType: LayoutType?, placement: String, seconds: Int) =
        logEvent("trumpet_cta_conversion", promo, "placement" to placement, "layout" to layoutType?.value, "seconds" to seconds)
}
