/*
 * Receives each event name with its parameters; AnalyticsWrapper always passes a non-null Bundle.
 */
package io.torverel.marketing.promo.analytics

import android.os.Bundle

/**
 * Where the marketing promo SDK sends its analytics events; the app gives one to
 * MM_MarketingPromo.initialize.
 */
interface AnalyticsProvider {
    fun trackEvent(event: String, params: Bundle?)
}
