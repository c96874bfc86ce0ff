/*
 * Wraps one private SharedPreferences file named prefs behind typed keys that carry their own
 * defaults. initialize must run first, since every read and write goes straight to the preferences
 * field. getValue picks the getter by the key's declared type and putValue the setter by the
 * value's runtime class, with a null value removing the key; the JSON helpers and named accessors
 * build on the same file.
 */
package app.support;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import data.EffectData;
import data.JsonParser;

/**
 * The app's settings, stored in one SharedPreferences file and read through typed keys.
 */
public final class Prefs {

    /** A typed key with its default value. */
    public static class PrefKey<T> {
        private final String key;
        /**
         * The type decides which getter getValue uses; any type other than Boolean, Integer, Long
         * or Float is read as a string.
         */
        private final Class<T> type;
        private final T defaultValue;

        /**
         * defaultValue may be null, as for the String keys, and is what getValue returns for an
         * absent key.
         */
        public PrefKey(String key, Class<T> type, T defaultValue) {
            this.key = key;
            this.type = type;
            this.defaultValue = defaultValue;
        }
    }

    /** The name some screens use for {@link PrefKey}. */
    public static class Key<T> extends PrefKey<T> {
        public Key(String key, Class<T> type, T defaultValue) {
            super(key, type, defaultValue);
        }
    }

    /**
     * This key and AD_FREE_PRODUCT_OWNED are separate booleans defaulting to false; AdFreeStatus
     * reads only the latter.
     */
    public static final Key<Boolean> IS_AD_FREE_VERSION_PURCHASED =
            new Key<>("is_ad_free_version_purchased", Boolean.class, false);
    /**
     * Same object as IS_AD_FREE_VERSION_PURCHASED, so both names read and write one stored key.
     */
    public static final Key<Boolean> AD_FREE = IS_AD_FREE_VERSION_PURCHASED;
    public static final PrefKey<Boolean> EULA_ACCEPTED = new PrefKey<>("eula_accepted", Boolean.class, false);
    public static final PrefKey<Integer> LAST_SEEN_APPS_VERSION =
            new PrefKey<>("last_seen_apps_version", Integer.class, 0);
    public static final PrefKey<Integer> SELECTED_SCENE_ID = new PrefKey<>("selected_scene_id", Integer.class, -1);
    public static final PrefKey<Integer> GONG_TIME_BEFORE_TIMER_ELAPSED =
            new PrefKey<>("gong_time_before_timer_elapsed", Integer.class, 0);
    public static final PrefKey<String> SELECTED_GONG_SOUND = new PrefKey<>("selected_gong_sound", String.class, null);
    public static final PrefKey<Integer> CUSTOM_TIMER_LAST_SELECTED_MINUTES =
            new PrefKey<>("custom_timer_last_selected_minutes", Integer.class, 30);
    public static final PrefKey<Integer> TOTAL_CHECKINS_COUNTER = new PrefKey<>("total_checkins_counter", Integer.class, 0);
    public static final PrefKey<Integer> CONSECUTIVE_CHECKINS_COUNTER =
            new PrefKey<>("consecutive_checkins_counter", Integer.class, 0);
    public static final PrefKey<Long> LAST_CHECKIN_DATE = new PrefKey<>("last_checkin_date", Long.class, 0L);
    public static final PrefKey<Boolean> OWNS_IAP = new PrefKey<>("owns_iap", Boolean.class, false);
    public static final PrefKey<Boolean> OWNS_PREMIUM_SUBSCRIPTION =
            new PrefKey<>("owns_premium_subscription", Boolean.class, false);
    public static final PrefKey<String> CONSENT_STATUS = new PrefKey<>("consent_status", String.class, null);
    /** Set when the upgrade screen closes ("fromOnboarding" or another source); read once. */
    public static final PrefKey<String> UPGRADE_SCREEN_CLOSED = new PrefKey<>("upgrade_screen_closed", String.class, null);
    /** Permissions the user denied for good, comma separated. */
    public static final PrefKey<String> PERMANENTLY_DENIED_PERMISSIONS =
            new PrefKey<>("permanently_denied_permissions", String.class, null);

    /** The language the user picked, as a {@link Language} code; none until they pick one. */
    public static final PrefKey<String> LANGUAGE = new PrefKey<>("language", String.class, null);
    public static final PrefKey<Boolean> ONBOARDING_SHOWN = new PrefKey<>("onboarding_shown", Boolean.class, false);
    /** Set once the paywall has opened on entering the app. */
    public static final PrefKey<Boolean> ENTRY_PAYWALL_SHOWN = new PrefKey<>("entry_paywall_shown", Boolean.class, false);
    public static final PrefKey<Boolean> AD_PENDING = new PrefKey<>("ad_pending", Boolean.class, false);
    /** Whether the last purchase query found the ad-free product itself. */
    public static final PrefKey<Boolean> AD_FREE_PRODUCT_OWNED = new PrefKey<>("ad_free_product_owned", Boolean.class, false);

    private static SharedPreferences preferences;

    private Prefs() {
    }

    public static void initialize(Context context) {
        // Only the first call opens the file; later calls keep the existing preferences.
        if (preferences == null) {
            // The application context is used when there is one, otherwise the passed context
            // itself.
            preferences = context.getApplicationContext() != null
                    ? context.getApplicationContext().getSharedPreferences("prefs", Context.MODE_PRIVATE)
                    : context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getValue(PrefKey<T> key) {
        // An absent key returns the key's default, so the getters' own zero defaults below never
        // reach the caller. Example: SELECTED_SCENE_ID reads -1 before any write and again after
        // putValue with null.
        if (!preferences.contains(key.key)) {
            return key.defaultValue;
        }
        Object value;
        if (key.type == Boolean.class) {
            value = preferences.getBoolean(key.key, false);
        } else if (key.type == Integer.class) {
            value = preferences.getInt(key.key, 0);
        } else if (key.type == Long.class) {
            value = preferences.getLong(key.key, 0L);
        } else if (key.type == Float.class) {
            value = preferences.getFloat(key.key, 0f);
        } else {
            value = preferences.getString(key.key, null);
        }
        return (T) value;
    }

    /** The name the Kotlin callers use for {@link #getValue}. */
    public static <T> T readValue(PrefKey<T> key) {
        return getValue(key);
    }

    public static <T> void putValue(PrefKey<T> key, T value) {
        SharedPreferences.Editor editor = preferences.edit();
        // Removing on null makes the next getValue return the key's default, not null, for keys
        // with a non-null default.
        if (value == null) {
            editor.remove(key.key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key.key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key.key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key.key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key.key, (Float) value);
        } else {
            // Any other type is stored as its toString text.
            editor.putString(key.key, value.toString());
        }
        // apply writes to disk in the background, while reads in this process see the new value at
        // once.
        editor.apply();
    }

    /** The object stored as JSON under the key; null when nothing readable is stored. */
    public static <T> T readJsonObject(String key, JsonParser<T> parser) {
        String json = preferences.getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return parser.parse(new JSONObject(json));
        } catch (JSONException e) {
            // Text that is not a JSON object, or that the parser rejects with a JSONException,
            // gives null just like a missing key.
            return null;
        }
    }

    public static void writeJsonObject(String key, EffectData data) throws JSONException {
        // A JSONException thrown while building the JSON propagates to the caller, and nothing is
        // written.
        preferences.edit().putString(key, data.toJson().toString()).apply();
    }

    public static void clearPermanentlyDeniedPermissions() {
        // Null removes the key, so the permission helper starts again from an empty list.
        putValue(PERMANENTLY_DENIED_PERMISSIONS, null);
    }

    /** Returns the upgrade-screen-closed flag and clears it, so that it is acted on once. */
    public static String getUpgradeScreenClosedFlag() {
        String flag = getValue(UPGRADE_SCREEN_CLOSED);
        // Clearing right after reading means a second call returns null.
        putValue(UPGRADE_SCREEN_CLOSED, null);
        return flag;
    }

    public static boolean getOwnsIap() {
        // The stored value comes from getBoolean or the false default, so unboxing never meets
        // null.
        return getValue(OWNS_IAP);
    }

    public static void setOwnsIap(boolean ownsIap) {
        putValue(OWNS_IAP, ownsIap);
    }

    public static boolean getOwnsPremiumSubscription() {
        return getValue(OWNS_PREMIUM_SUBSCRIPTION);
    }

    public static void setOwnsPremiumSubscription(boolean owns) {
        putValue(OWNS_PREMIUM_SUBSCRIPTION, owns);
    }

    public static void setConsentStatus(String status) {
        // A null status removes the stored one.
        putValue(CONSENT_STATUS, status);
    }
}
