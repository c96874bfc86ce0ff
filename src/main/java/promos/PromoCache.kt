/*
 * Keeps the last fetched promo list in memory and asks for a refetch when that list is empty, was
 * never stamped, or has expired.
 */
package promos

import com.torverel.trumpet.model.Promo
import helpers.RefreshPolicy

object PromoCache {
    var promos: List<Promo> = listOf()

    private var lastFetchTime: Long? = null

    fun setLastFetchTime(time: Long?) {
        lastFetchTime = time
    }

    fun shouldRefresh(): Boolean {
        if (promos.isEmpty() || lastFetchTime == null) return true
        return RefreshPolicy.isExpired(lastFetchTime ?: 0)
    }
}
