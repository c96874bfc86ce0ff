/*
 * Has only a private constructor, so no instance of it can be created.
 */
package analytics;

/**
 * An extra dimension of an analytics event. No caller passes one yet.
 */
public final class AnalyticsParam {
    private AnalyticsParam() {
    }
}
