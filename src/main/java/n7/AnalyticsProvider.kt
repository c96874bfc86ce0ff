/*
 * Receives named events with a Bundle of parameters, and errors as plain message strings.
 */
package n7

import android.os.Bundle

/**
 * Where the SDK's events and errors go (the app's AnalyticsLogger).
 */
interface AnalyticsProvider {
    fun logEvent(event: String, params: Bundle)

    fun recordError(errorMessage: String)
}
