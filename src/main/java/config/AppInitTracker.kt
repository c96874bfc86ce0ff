/*
 * Queues work on the main thread's looper. register and track both post their lambda, so it runs
 * on a later pass of the main loop, even when called from the main thread. Posted lambdas run in
 * the order they were posted, and their results are dropped. The ad format checks return fixed
 * answers.
 */
package config

import android.os.Handler
import android.os.Looper

/**
 * The app's deferred start: what is registered or tracked here runs on the main thread once the
 * start has been handed on, and it tells which ad formats the app uses.
 */
object AppInitTracker {
    private val handler = Handler(Looper.getMainLooper())

    /** The app id handed to the ad manager. */
    val identifier: String = "net.syvovel.naturesounds"

    /** Where the paywall engine is told its screens open from. */
    val source: String = "app"

    /**
     * Returns the object itself, for callers that expect an instance accessor.
     */
    val instance: AppInitTracker
        get() = this

    /** Runs the app's deferred start. */
    @JvmStatic
    fun register(init: () -> Any?) {
        handler.post { init() }
    }

    /** Runs a screen's refresh once the start has been handed on. */
    @JvmStatic
    fun track(refresh: () -> Any?) {
        handler.post { refresh() }
    }

    @JvmStatic
    fun isInterstitialEnabled(): Boolean = true

    @JvmStatic
    fun isBannerEnabled(): Boolean = true

    @JvmStatic
    fun isAppOpenEnabled(): Boolean = true

    /** No ad network is set up, so promos carry no ads. */
    @JvmStatic
    fun getAdCount(): Int = 0
}
