/*
 * Implements AnalyticsProvider by forwarding events to Analytics unchanged and turning error
 * messages into Crashlytics exceptions.
 */
package app.setup

import android.os.Bundle
import app.support.Analytics
import app.support.IvoryBridge
import com.google.firebase.crashlytics.FirebaseCrashlytics
import n7.AnalyticsProvider

object AnalyticsLogger : AnalyticsProvider {
    override fun logEvent(
        event: String,
        params: Bundle
    ) {
        Analytics.logEventBundle(
            event,
            params
        )
    }

    override fun recordError(errorMessage: String) {
        // Nothing is recorded when crash reporting is disabled, and the new Exception's stack
        // trace is captured here rather than where the error arose.
        if (IvoryBridge.isCrashReportingEnabled()) {
            FirebaseCrashlytics.getInstance().recordException(Exception(errorMessage))
        }
    }
}
