/*
 * Resets the shared promo cache by emptying its list and erasing its last fetch time.
 */
package a8

import android.content.Context
import promos.PromoCache

/**
 * Drops the fetched promos, so the next read fetches them again.
 */
object CacheManager {
    fun clear(context: Context) {
        PromoCache.promos = listOf()
        PromoCache.setLastFetchTime(null)
    }
}
