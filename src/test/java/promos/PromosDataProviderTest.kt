/*
 * Checks how Trumpet filters, caches and fetches promos against a LocalMessagesServer that is
 * started before and stopped after each test. inboxRequests counts hits on any language's
 * inbox_v3.json, so a cache hit shows up as no new request.
 */
package promos

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import trumpet.TrumpetFixture
import trumpet.TrumpetFixture.promoIds
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PromosDataProviderTest {
    private lateinit var server: LocalMessagesServer

    @Before
    fun startServer() {
        server = LocalMessagesServer.start()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    private fun inboxRequests() = server.requests().count { it.endsWith("/inbox_v3.json") }

    @Test
    fun keepsOnlyPromosForThisPlatformAppCountryDateAndSubscriber() {
        val trumpet = TrumpetFixture.initialize()
        // Dropped: iOS only, another app only, Germany only, ended, not started yet.
        assertEquals(listOf("sleep_app", "premium", "new_scenes"), promoIds(trumpet))

        // A subscriber isn't offered the promotion of the app he runs.
        trumpet.setSubscribed(true)
        assertEquals(listOf("sleep_app", "new_scenes"), promoIds(trumpet))
    }

    @Test
    fun servesTheInboxFromCacheUntilItExpires() {
        val trumpet = TrumpetFixture.initialize()
        // The second read is served from the cache, so only one inbox request reaches the server.
        promoIds(trumpet)
        promoIds(trumpet)
        assertEquals(1, inboxRequests())

        // Dates the last fetch two hours back, past the cache's expiry, so the next read fetches
        // again.
        PromoCache.setLastFetchTime(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(2))
        promoIds(trumpet)
        assertEquals(2, inboxRequests())
    }

    @Test
    fun failedInboxIsReportedAndEnglishIsFetchedInstead() {
        // The server has no German inbox: the 404 is recorded through the analytics provider, and
        // the English promos are returned instead.
        val trumpet = TrumpetFixture.initialize(language = "de")
        assertEquals(listOf("sleep_app", "premium", "new_scenes"), promoIds(trumpet))
        assertTrue(TrumpetFixture.errors.toString(), TrumpetFixture.errors.any { "/de/inbox_v3.json (404)" in it })
    }
}
