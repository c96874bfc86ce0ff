/*
 * Loads the promo inbox for the app's language, caches the raw list in PromoCache, keeps the
 * promos that apply to this app, country and moment, and reports impressions for those. A fetch
 * runs only when the cache says a refresh is due, with one retry in English when a non-English
 * result is empty. Lookups by id search the cached unfiltered list, so they also find promos the
 * filters dropped.
 */
package promos

import android.content.Context
import android.util.Log
import com.torverel.trumpet.data.api.TrumpetAPI
import com.torverel.trumpet.model.App
import com.torverel.trumpet.model.ContentType
import com.torverel.trumpet.model.Environment
import com.torverel.trumpet.model.Promo
import com.torverel.trumpet.model.Template
import helpers.PromoVersionStore
import trumpet.Trumpet
import java.util.Calendar

object PromosDataProvider {

    /**
     * Makes a blocking request and returns the body's promos, or null when the body is missing or
     * the request throws.
     */
    private fun fetchPromos(context: Context, environment: Environment, language: String): List<Promo>? {
        var promos: List<Promo>? = null

        val inboxUrl = PromoUrls.getInboxUrl(environment, language)
        try {
            val response = TrumpetAPI.getInstance(context).messages(inboxUrl).execute()
            // A failed HTTP status is only logged; the version and fetch time below are still
            // written.
            if (!response.isSuccessful) {
                Trumpet.getOrCreate(context).analyticsWrapper.logError(
                    inboxUrl, response.code(), response.message(), response.headers().toString()
                )
            }

            // With no body the stored version becomes 0.
            PromoVersionStore.saveVersion(context, response.body()?.version ?: 0)

            PromoCache.setLastFetchTime(System.currentTimeMillis())
            promos = response.body()?.promos
        } catch (t: Throwable) {
            Log.e("PromosDataProvider", "error loading promos", t)

            Trumpet.getOrCreate(context).analyticsWrapper.logError(
                inboxUrl, message = t.message ?: t.toString()
            )
        }

        return promos
    }

    /**
     * A filter list that is null or empty lets every promo through; country codes are lower-cased
     * before the lookup, so only lower-case entries can match.
     */
    private fun filterPromos(promos: List<Promo>, app: App): List<Promo> {
        val filteredPromos = mutableListOf<Promo>()

        val now = Calendar.getInstance().timeInMillis
        for (promo in promos) {
            if (promo.filters?.active == false) continue

            val platform = promo.filters?.platform
            if (!platform.isNullOrEmpty() && !platform.contains("android")) continue

            val includeInApps = promo.filters?.includeInApps
            if (!includeInApps.isNullOrEmpty() && !includeInApps.contains(app.packageName)) continue

            val excludeFromApps = promo.filters?.excludeFromApps
            if (!excludeFromApps.isNullOrEmpty() && excludeFromApps.contains(app.packageName)) continue


            val includeInCountries = promo.filters?.includeInCountries
            if (!includeInCountries.isNullOrEmpty() && !includeInCountries.contains(app.countryCode.lowercase())) continue

            val excludeFromCountries = promo.filters?.excludeFromCountries
            if (!excludeFromCountries.isNullOrEmpty() && excludeFromCountries.contains(app.countryCode.lowercase())) continue

            // A missing or non-positive start or end leaves that side open; otherwise the promo is
            // kept only while now lies between the two.
            val startAt = promo.filters?.startAt?.getDateLong() ?: 0
            if (startAt > 0 && now < startAt) continue

            val endAt = promo.filters?.endAt?.getDateLong() ?: 0
            if (endAt > 0 && now > endAt) continue

            // Subscribers are not shown promotions whose target app is the app they are in.
            if (app.isSubscriber && promo.contentType == ContentType.PROMOTION && promo.targetAppAndroid?.packageName == app.packageName) continue

            if (!Template.values().any { it == promo.templateId }) continue

            filteredPromos.add(promo)
        }

        return filteredPromos
    }

    fun findPromoById(id: String?): Promo? {
        return PromoCache.promos.firstOrNull { it.id == id }
    }

    /**
     * The unfiltered list goes into the cache before filtering, whether it is the first result,
     * the English fallback, or an empty list after failures.
     */
    fun getPromos(context: Context, app: App, environment: Environment): List<Promo> {
        var promos = if (PromoCache.shouldRefresh()) {
            fetchPromos(context, environment, app.language)
        } else {
            PromoCache.promos
        }

        // fallback to English if nothing found
        if (promos.isNullOrEmpty() && !app.language.startsWith("en")) {
            promos = fetchPromos(context, environment, "en")
        }

        if (promos == null) promos = listOf()
        PromoCache.promos = promos

        val filteredPromos = filterPromos(promos, app)

        PromoTracking.reportImpressions(context, filteredPromos)

        return filteredPromos
    }
}
