/*
 * Lists the screens reported to analytics, each under its lower-cased name.
 */
package analytics;

import java.util.Locale;

/**
 * The screens that report themselves to analytics.
 */
public enum ScreenName {
    HOME,
    MORE_APPS,
    SETTINGS,
    WELCOME;

    /**
     * MORE_APPS gives "more_apps"; Locale.ROOT keeps the result the same under any device
     * language.
     */
    public String getValue() {
        return name().toLowerCase(Locale.ROOT);
    }
}
