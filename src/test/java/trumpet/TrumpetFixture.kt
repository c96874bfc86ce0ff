/*
 * Shared Trumpet setup for the promo tests. initialize rebuilds the instance with the given
 * subscriber flag and language, then empties its cache and the recorded errors; tests read promos
 * through promoIds and wait for background work with settle.
 */
package trumpet

import android.os.Bundle
import android.os.Looper
import com.torverel.trumpet.model.App
import com.torverel.trumpet.model.Promo
import m7.AdsProvider
import n7.AnalyticsProvider
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import util.AppExecutors
import java.time.Duration
import java.util.concurrent.Callable

/**
 * Starts Trumpet the way the app does, with providers that record errors and give consent at once.
 */
object TrumpetFixture {
    /**
     * Filled by the analytics provider's recordError; the object lives across tests, so initialize
     * clears it.
     */
    val errors = mutableListOf<String>()

    fun initialize(subscriber: Boolean = false, language: String = "en"): Trumpet {
        val application = RuntimeEnvironment.getApplication()
        Trumpet.instantiate(application)
        val trumpet = Trumpet.requireInstance()
        trumpet.initializeWithDefaults(application, App("Nature Sounds", "net.syvovel.naturesounds", subscriber, "US", language), analytics, ads)
        // Without this, a cached inbox from an earlier test could answer instead of the server.
        trumpet.clearCache(application)
        errors.clear()
        return trumpet
    }

    /** Reads the promos on the SDK's background thread, as its callers do. */
    fun promoIds(trumpet: Trumpet): List<String> =
        AppExecutors.io().submit(Callable { trumpet.getPromos().map(Promo::id) }).get()

    /** Lets background work and what it posts to the main thread finish. */
    fun settle() {
        // Each round waits for an empty task on the io executor, then runs main-looper work due
        // within 100 ms; three rounds cover work that hops between the two.
        repeat(3) {
            AppExecutors.io().submit {}.get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    private val analytics = object : AnalyticsProvider {
        override fun logEvent(event: String, params: Bundle) {}

        override fun recordError(errorMessage: String) {
            errors.add(errorMessage)
        }
    }

    private val ads = object : AdsProvider {
        override fun isEnabled() = true
        override fun getConsentScript() = ""
        override fun getAdUnitIds() = listOf<String>()
        override fun canShowPersonalizedAds() = false
        override fun getAdCount() = 0
        // Calls back at once on the calling thread, as if consent had already been given.
        override fun waitForConsent(onConsentProvided: () -> Unit) = onConsentProvided()
    }
}
