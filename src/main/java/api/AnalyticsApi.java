/*
 * Declares the reporting calls: screens, resume, events with or without label and value, named
 * events with a bundle, breadcrumbs and exceptions; each event form takes optional dimensions as
 * varargs.
 */
package api;

import android.os.Bundle;

import analytics.AnalyticsParam;

/**
 * The analytics module that {@code app.support.Analytics} forwards to.
 */
public interface AnalyticsApi {
    void onScreen(String screen);

    void onResume();

    void trackEvent(String event, String category, String label, Long value, AnalyticsParam... dimensions);

    void trackEventWithLabel(String event, String category, String label, AnalyticsParam... dimensions);

    void trackEventWithDims(String event, String category, AnalyticsParam... dimensions);

    void logEvent(String eventName, Bundle options);

    void logBreadcrumb(String message);

    void recordException(Throwable throwable);
}
