/*
 * Reads the stored purpose consents from the default shared preferences. Nothing here writes them,
 * and a device with no stored answer reads as no consent.
 */
package consent;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The user's ad consent as a consent platform stores it under the IAB TCF keys of the default
 * shared preferences.
 */
public final class ConsentStatus {
    private static final String PURPOSE_CONSENTS = "IABTCF_PurposeConsents";

    private ConsentStatus() {
    }

    /** One character per purpose, '1' where the user consented; empty before any answer. */
    public static String get(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PURPOSE_CONSENTS, "");
    }

    /** Consent to purpose 1, storing and reading information on the device. */
    public static boolean hasConsent(Context context) {
        // An empty string, as before any answer, does not start with "1", so it gives false.
        return get(context).startsWith("1");
    }
}
