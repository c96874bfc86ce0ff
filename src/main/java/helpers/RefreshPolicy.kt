/*
 * A fetch counts as expired once more than one hour, measured in wall-clock milliseconds, has
 * passed since lastFetchTime.
 */
package helpers

import java.util.concurrent.TimeUnit

/**
 * How long fetched promos stay fresh.
 */
object RefreshPolicy {
    private val TTL_MILLIS = TimeUnit.HOURS.toMillis(1)

    fun isExpired(lastFetchTime: Long): Boolean = System.currentTimeMillis() - lastFetchTime > TTL_MILLIS
}
