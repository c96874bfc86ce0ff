/*
 * Builds a Bundle with promo_id and campaign_name for each event and passes it, with a fixed event
 * name, to the app's provider. Only the purchased event also carries product_id. The modal sends
 * the displayed and closed events, and MM_MarketingPromo.productPurchased sends the purchased one.
 */
package io.torverel.marketing.promo.analytics

import android.os.Bundle

/**
 * The marketing promo SDK's events, with the promo they are about, sent through the app's provider.
 */
class AnalyticsWrapper(private val analyticsProvider: AnalyticsProvider) {

    fun trackPromoDisplayed(promoId: String?, campaignName: String?) {
        track(EVENT_PROMO_DISPLAYED, promoId, campaignName)
    }

    fun trackPromoClosed(promoId: String?, campaignName: String?) {
        track(EVENT_PROMO_CLOSED, promoId, campaignName)
    }

    /** Sent once the purchase started from a promo is confirmed. */
    fun trackPromoPurchased(promoId: String?, campaignName: String?, productId: String) {
        track(EVENT_PROMO_PURCHASED, promoId, campaignName, productId)
    }

    private fun track(event: String, promoId: String?, campaignName: String?, productId: String? = null) {
        val params = Bundle()
        params.putString(PARAM_PROMO_ID, promoId)
        params.putString(PARAM_CAMPAIGN_NAME, campaignName)
        // Displayed and closed events carry no product_id key at all. A null promoId or
        // campaignName is still put, as a null value.
        productId?.let { params.putString(PARAM_PRODUCT_ID, it) }
        analyticsProvider.trackEvent(event, params)
    }

    companion object {
        const val EVENT_PROMO_DISPLAYED = "marketing_promo_displayed"
        const val EVENT_PROMO_CLOSED = "marketing_promo_closed"
        const val EVENT_PROMO_PURCHASED = "marketing_promo_purchased"
        const val PARAM_PROMO_ID = "promo_id"
        const val PARAM_CAMPAIGN_NAME = "campaign_name"
        const val PARAM_PRODUCT_ID = "product_id"
    }
}
