/*
 * Bridges native Ivory SDK modules to Firebase Analytics, Crashlytics, Remote Config and Cloud
 * Messaging, and reports asynchronous results back through native methods. Consent drives the SDK
 * flags: the Analytics, Notifications and Profilers Initialize methods each apply the current
 * Ivory consent status once and register a listener on CONSENTS_SdkConsentChanged that reapplies
 * it. Analytics_Initialize must run before SetUserId, SetUserProperty or any logging method,
 * because those dereference the _firebaseAnalytics field it assigns. Remote Config values are read
 * through typed getters that fall back to the caller's default. Tracked events are renamed through
 * two static lookup tables before logging.
 */
package com.torverel.ivorysdk.firebase;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.CustomKeysAndValues;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.torverel.ivorysdk.core.Ivory_Java;
import com.torverel.ivorysdk.core.JSONHelper;
import com.torverel.ivorysdk.core.PlatformHelper;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FirebaseModuleBridgeHelper {

    // region _IvoryFirebaseEvents: ={

    // Ivory event names and parameter keys mapped to their Firebase equivalents.
    private static final Map<String, String> _IvoryToFirebaseEventMap = new HashMap<>();

    /**
     * Used only for events found in _IvoryToFirebaseEventMap. A key absent from this table keeps
     * its name, and ad_format and ad_source map to themselves.
     */
    private static final Map<String, String> _IvoryToFirebaseParametersMap = new HashMap<>();

    static {
        // This is the only Ivory event that gets renamed; any other event keeps its name and
        // parameters in LogTrackedEvent.
        _IvoryToFirebaseEventMap.put(Ivory_Java.SystemEvents.ADS_AD_ImpressionTracked, "ad_impression");

        _IvoryToFirebaseParametersMap.put("ad_mediator", "ad_platform");
        _IvoryToFirebaseParametersMap.put("adunit_id", "ad_unit_name");
        _IvoryToFirebaseParametersMap.put("ad_format", "ad_format");
        _IvoryToFirebaseParametersMap.put("ad_value", "value");
        _IvoryToFirebaseParametersMap.put("ad_currency", "currency");
        _IvoryToFirebaseParametersMap.put("ad_source", "ad_source");
    }

    // }=
    // endregion

    // region Consents Binding: ={

    private FirebaseAnalytics _firebaseAnalytics;

    /**
     * Assigns _firebaseAnalytics, which SetUserId, SetUserProperty, the logging methods and
     * Analytics_UpdateCMPFlags all dereference, so it has to run first. If Consents is not ready,
     * it only warns and still applies flags from whatever status Consents returns.
     */
    private boolean Analytics_Initialize() {
        _firebaseAnalytics = FirebaseAnalytics.getInstance(PlatformHelper.Instance.GetApplication());

        Ivory_Java ivory = Ivory_Java.Instance;
        if(!ivory.Consents.IsReady()) {
            ivory.Debug.AddWarning("Firebase Analytics_Initialize is called but Consents modules is not initialized.", false);
        }

        Analytics_UpdateCMPFlags();

        // Listens to the consent changed event so that the sdk is updated.
        ivory.Events.SystemAddRemovableListener(Ivory_Java.SystemEvents.CONSENTS_SdkConsentChanged, (key, value) -> {
            // Runs on every consent change, so the flags track the latest status rather than the
            // one at start-up.
            Analytics_UpdateCMPFlags();
            return false;
        });

        return true;
    }

    /**
     * Nothing is undone here; collection flags stay as the consent updates last set them.
     */
    private void Analytics_Disable() {
        // do noting
    }

    /**
     * Returns true whether or not collection was turned on. It passes only ANALYTICS_STORAGE to
     * setConsent, leaving the ad consent types to Analytics_UpdateCMPFlags.
     */
    private boolean Analytics_LoadConfig(boolean skipConsentCheck) {

        // Returns without enabling anything unless checks are skipped or Performance consent is
        // ConsentGiven; an unknown status enables nothing either.
        if (!skipConsentCheck && Ivory_Java.Instance.Consents.GetUserConsentStatus(Ivory_Java.ConsentCategory.Performance) != Ivory_Java.ConsentStatus.ConsentGiven) {
            return true;
        }

        // enables firebase analytics
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(PlatformHelper.Instance.GetApplication());
        Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> storage = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
        storage.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
        firebaseAnalytics.setConsent(storage);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        return true;
    }

    /**
     * Performance consent drives ANALYTICS_STORAGE and both collection switches. Targeting drives
     * the three ad consent types and the allow_personalized_ads property. Any status other than
     * ConsentGiven, including an unknown one, counts as denied.
     */
    private void Analytics_UpdateCMPFlags() {
        Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> storage = new EnumMap<>(FirebaseAnalytics.ConsentType.class);

        storage.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, (Ivory_Java.Instance.Consents.GetUserConsentStatus(Ivory_Java.ConsentCategory.Performance) == Ivory_Java.ConsentStatus.ConsentGiven) ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED);
        storage.put(FirebaseAnalytics.ConsentType.AD_STORAGE, (Ivory_Java.Instance.Consents.GetUserConsentStatus(Ivory_Java.ConsentCategory.Targeting) == Ivory_Java.ConsentStatus.ConsentGiven) ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED);
        storage.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, (Ivory_Java.Instance.Consents.GetUserConsentStatus(Ivory_Java.ConsentCategory.Targeting) == Ivory_Java.ConsentStatus.ConsentGiven) ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED);
        storage.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, (Ivory_Java.Instance.Consents.GetUserConsentStatus(Ivory_Java.ConsentCategory.Targeting) == Ivory_Java.ConsentStatus.ConsentGiven) ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED);

        _firebaseAnalytics.setConsent(storage);
        // User properties take string values, so the Targeting decision is stored as the text
        // "true" or "false".
        _firebaseAnalytics.setUserProperty("allow_personalized_ads", (Ivory_Java.Instance.Consents.GetUserConsentStatus(Ivory_Java.ConsentCategory.Targeting) == Ivory_Java.ConsentStatus.ConsentGiven) ? "true" : "false");

        _firebaseAnalytics.setAnalyticsCollectionEnabled(Ivory_Java.Instance.Consents.GetUserConsentStatus(Ivory_Java.ConsentCategory.Performance) == Ivory_Java.ConsentStatus.ConsentGiven);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(Ivory_Java.Instance.Consents.GetUserConsentStatus(Ivory_Java.ConsentCategory.Performance) == Ivory_Java.ConsentStatus.ConsentGiven);

        // The app instance ID arrives asynchronously and is recorded in Consents under
        // firebase_app_instance_id. A successful null result is stored as "null" and a failure as
        // "error", so the key is set in every outcome.
        _firebaseAnalytics.getAppInstanceId().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (task.isSuccessful()) {
                    // Got Firebase instance ID.
                    String result = task.getResult();
                    Ivory_Java.Instance.Consents.SetConsentId("firebase_app_instance_id", result == null ? "null" : result);
                } else {
                    // Unable to get Firebase instance ID.
                    Ivory_Java.Instance.Consents.SetConsentId("firebase_app_instance_id", "error");
                }
            }
        });
    }

    // }=
    // endregion

    // region Remote Config Binding: ={

    private boolean RemoteConfigs_Initialize(String xmlResourceName) {
        Context context = PlatformHelper.Instance.GetApplication();
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

        // Development only
        Ivory_Java ivory = Ivory_Java.Instance;
        // With this debug flag set, a minimum fetch interval of 0 sends every fetch to the server
        // instead of reusing the cache. The setting is applied asynchronously and not awaited.
        if (ivory.UserProfile.IsDebugFlagActive("firebase_rc_debug_disable_cache", false)) {
            // turn off the cache for debugging
            remoteConfig.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(0).build());
        }

        // getIdentifier returns 0 when no xml resource has that name, so a missing file just
        // leaves Remote Config without in-app defaults; the method returns true either way.
        int defaultSettingsId = context.getResources().getIdentifier(xmlResourceName, "xml", context.getPackageName());
        if (defaultSettingsId > 0) {
            remoteConfig.setDefaultsAsync(defaultSettingsId);
        }

        return true;
    }

    private void RemoteConfigs_Disable() {
        // noting here.
    }

    /**
     * Activates the values from the last completed fetch. The task result passed to
     * OnRemoteConfigApplied is true only when activation changed the active values, so a success
     * carrying false means nothing new was cached.
     */
    private void ApplyCachedRemoteConfig() {
        FirebaseRemoteConfig.getInstance().activate().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                OnRemoteConfigApplied(task.getResult());
            } else {
                OnRemoteConfigApplyFailed();
            }
        });
    }

    /**
     * Fetch and activation share one task. A failure fires the download-failed and then the
     * apply-failed callback; a success fires the download callback before the apply callback.
     */
    private void DownloadAndApplyRemoteConfig() {
        FirebaseRemoteConfig.getInstance().fetchAndActivate().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                OnRemoteConfigDownloaded();
                OnRemoteConfigApplied(task.getResult());
            } else {
                OnRemoteConfigDownloadFailed();
                OnRemoteConfigApplyFailed();
            }
        });
    }

    /**
     * Fetches without activating: new values are stored, but reads keep returning the active set
     * until ApplyCachedRemoteConfig runs.
     */
    private void DownloadAndCacheRemoteConfig() {
        FirebaseRemoteConfig.getInstance().fetch().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                OnRemoteConfigDownloaded();
            } else {
                OnRemoteConfigDownloadFailed();
            }
        });
    }

    /**
     * @param key Name/Key of the parameter.
     * @return Value of the parameter as String
     */
    @NonNull
    private String GetStringValue(@NonNull String key) {
        return FirebaseRemoteConfig.getInstance().getString(key);
    }

    /**
     * @param key          Name/Key of the parameter.
     * @param defaultValue Default value to return if there's an error.
     * @return Value of the parameter as long int. Return 'defaultValue' if the key does not exists or cannot be converted.
     */
    private long GetLongValue(@NonNull String key, long defaultValue) {
        FirebaseRemoteConfigValue entry = FirebaseRemoteConfig.getInstance().getValue(key);
        // A key with neither a default nor a fetched value returns defaultValue without any
        // conversion attempt.
        if (entry.getSource() == FirebaseRemoteConfig.VALUE_SOURCE_STATIC) {
            return defaultValue;
        }
        try {
            // asLong throws IllegalArgumentException when the stored text is not a whole number,
            // for example "1.5" or "abc"; both cases return defaultValue.
            return entry.asLong();
        } catch (IllegalArgumentException exception) {
            return defaultValue;
        }
    }

    /**
     * @param key          Name/Key of the parameter.
     * @param defaultValue Default value to return if there's an error.
     * @return Value of the parameter as double. Return 'defaultValue' if the key does not exists or cannot be converted.
     */
    private double GetDoubleValue(@NonNull String key, double defaultValue) {
        FirebaseRemoteConfigValue entry = FirebaseRemoteConfig.getInstance().getValue(key);
        // Same static-source check as GetLongValue, so an unset key gives the caller's default
        // instead of Firebase's own 0.0.
        if (entry.getSource() == FirebaseRemoteConfig.VALUE_SOURCE_STATIC) {
            return defaultValue;
        }
        try {
            return entry.asDouble();
        } catch (IllegalArgumentException exception) {
            return defaultValue;
        }
    }

    /**
     * @param key          Name/Key of the parameter.
     * @param defaultValue Default value to return if there's an error.
     * @return Value of the parameter as boolean. Return 'defaultValue' if the key does not exists or cannot be converted.
     */
    private boolean GetBooleanValue(@NonNull String key, boolean defaultValue) {
        FirebaseRemoteConfigValue entry = FirebaseRemoteConfig.getInstance().getValue(key);
        if (entry.getSource() == FirebaseRemoteConfig.VALUE_SOURCE_STATIC) {
            return defaultValue;
        }
        try {
            // asBoolean accepts only the strings Firebase recognises as true or false; anything
            // else throws and yields defaultValue.
            return entry.asBoolean();
        } catch (IllegalArgumentException exception) {
            return defaultValue;
        }
    }

    // Implemented in native code.
    private native void OnRemoteConfigApplied(boolean success);

    private native void OnRemoteConfigApplyFailed();

    private native void OnRemoteConfigDownloaded();

    private native void OnRemoteConfigDownloadFailed();

    private void RemoteConfigs_RenderDebug() {
        Ivory_Java ivory = Ivory_Java.Instance;

        if (ivory.Debug.ImGuiButton("Force fetch and activate")) {
            // fetch(0) ignores the minimum fetch interval for this one request. Activation then
            // goes through ApplyCachedRemoteConfig so the native apply callbacks fire; a failed
            // fetch reports nothing.
            FirebaseRemoteConfig.getInstance().fetch(0).addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    ApplyCachedRemoteConfig();
                }
            });
        }

        if (ivory.Debug.ImGuiCollapsingHeader("Key-Value Pairs")) {
            // getAll merges in-app defaults with active fetched values, and each value is shown as
            // its string form.
            for (Map.Entry<String, FirebaseRemoteConfigValue> entry : FirebaseRemoteConfig.getInstance().getAll().entrySet()) {
                ivory.Debug.ImGuiText("Key:" + entry.getKey());
                ivory.Debug.ImGuiText("Value:" + entry.getValue().asString());
            }
        }

        boolean oldDoNotCache = ivory.UserProfile.IsDebugFlagActive("firebase_rc_debug_disable_cache", false);
        boolean newDoNotCache = ivory.Debug.ImGuiCheckbox("Do not cache", oldDoNotCache);
        // Writes the flag only when the checkbox changed it. RemoteConfigs_Initialize reads the
        // flag, so the new cache setting takes effect at the next initialization.
        if (newDoNotCache != oldDoNotCache) {
            ivory.UserProfile.SetDebugFlagActive("firebase_rc_debug_disable_cache", !oldDoNotCache);
        }
    }

    // }=
    // endregion

    // region Notification Bindings: ={

    private boolean Notifications_Initialize() {
        Ivory_Java ivory = Ivory_Java.Instance;
        if(!ivory.Consents.IsReady()) {
            ivory.Debug.AddWarning("Firebase Notifications_Initialize is called but Consents modules is not initialized.", false);
        }

        // As in Analytics_Initialize, an unready Consents module only triggers a warning; flags
        // are applied from the current status and refreshed on each consent change.
        Notifications_UpdateCMPFlags();

        // Listens to the consent changed event so that the sdk is updated.
        ivory.Events.SystemAddRemovableListener(Ivory_Java.SystemEvents.CONSENTS_SdkConsentChanged, (key, value) -> {
            Notifications_UpdateCMPFlags();
            return false;
        });

        return true;
    }

    private void Notifications_Disable() {
        // noting here.
    }

    private void Notifications_SetTag(@NonNull String tag) {
        FirebaseMessaging.getInstance().G(tag);
    }

    // get FCM 'token'.
    // will assign the token to the User Profile async
    public void Notifications_GetToken() {
        // The callback always builds a payload named "Firebase". On failure it adds an errors
        // array holding the exception message and calls OnSettingsChangedFailed. On success it
        // adds fcm_token, stores the token in the user profile, then calls OnSettingsChanged.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                try {
                    JSONObject jsonPayload = new JSONObject();
                    jsonPayload.put("name", "Firebase");

                    if (!task.isSuccessful()) {
                        JSONArray errorsPayload = new JSONArray();
                        if (task.getException() != null) {
                            errorsPayload.put("Getting FCM registration token failed\n" + task.getException().getMessage());
                        } else {
                            errorsPayload.put("Getting FCM registration token failed with null exception.");
                        }
                        jsonPayload.put("errors", errorsPayload);
                        OnSettingsChangedFailed(jsonPayload.toString());
                        return;
                    }
                    jsonPayload.put("fcm_token", task.getResult());

                    Ivory_Java.Instance.UserProfile.SetNotificationsToken(task.getResult());
                    OnSettingsChanged(jsonPayload.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Implemented in native code.
    private native void OnSettingsChanged(@NonNull String result);

    private native void OnSettingsChangedFailed(@NonNull String result);

    /**
     * Only the Functional consent category is consulted; any status other than ConsentGiven passes
     * false.
     */
    private void Notifications_UpdateCMPFlags() {
        FirebaseMessaging.getInstance().C(Ivory_Java.Instance.Consents.GetUserConsentStatus(Ivory_Java.ConsentCategory.Functional) == Ivory_Java.ConsentStatus.ConsentGiven);
    }

    // }=
    // endregion

    // region Profilers Bindings: ={

    private boolean Profilers_Initialize() {
        // Profilers_UpdateCMPFlags has an empty body, so neither this call nor the listener
        // changes anything, though the listener stays registered for every consent change.
        Profilers_UpdateCMPFlags();

        // Listens to the consent changed event so that the sdk is updated.
        Ivory_Java.Instance.Events.SystemAddRemovableListener(Ivory_Java.SystemEvents.CONSENTS_SdkConsentChanged, (key, value) -> {
            Profilers_UpdateCMPFlags();
            return false;
        });

        return true;
    }

    private void Profilers_Disable() {
        // noting here.
    }

    private void Profilers_UpdateCMPFlags() {
        // no perf related events.
    }

    // }=
    // endregion

    // region Profilers - User Properties (Binds to Analytics module): ={

    private void SetUserId(@NonNull String userId) {
        // _firebaseAnalytics is null until Analytics_Initialize runs. The same ID is also recorded
        // in Consents under firebase_user_id.
        _firebaseAnalytics.setUserId(userId);
        Ivory_Java.Instance.Consents.SetConsentId("firebase_user_id", userId);
    }

    private void SetUserProperty(@NonNull String key, @NonNull String value) {
        _firebaseAnalytics.setUserProperty(key, value);
    }

    // }=
    // endregion

    // region Profilers - Events Binds: ={

    private void LogTrackedEvent(@NonNull String event, @NonNull String paramsJsonStr) {
        // re-map event and parameter.
        Bundle bundlePayload;
        // A mapped event's parameters are copied into a new object with renamed keys. For example,
        // the impression event with {"ad_mediator":"x","ad_value":0.5,"placement":"p"} is logged
        // as ad_impression with {"ad_platform":"x","value":0.5,"placement":"p"}. An unmapped
        // event's JSON converts directly.
        try {
            if (_IvoryToFirebaseEventMap.containsKey(event)) {
                event = _IvoryToFirebaseEventMap.get(event);

                final JSONObject jsonPayload = JSONHelper.JsonStringToJson(paramsJsonStr, true);
                final JSONObject jsonFirebasePayload = new JSONObject();

                // If the payload holds both ad_value and value, both write to "value", and the key
                // the iterator reaches last wins.
                for (Iterator<String> it = jsonPayload.keys(); it.hasNext(); ) {
                    String key = it.next();
                    if (_IvoryToFirebaseParametersMap.containsKey(key)) {
                        jsonFirebasePayload.put(_IvoryToFirebaseParametersMap.get(key), jsonPayload.get(key));
                    } else {
                        jsonFirebasePayload.put(key, jsonPayload.get(key));
                    }
                }

                bundlePayload = JSONHelper.JsonToBundle(jsonFirebasePayload, true);
            } else {
                bundlePayload = JSONHelper.JsonStringToBundle(paramsJsonStr, true);
            }
        } catch (JSONException e) {
            // Malformed parameter JSON drops the whole event, so nothing is logged.
            e.printStackTrace();
            return;
        }

        // Replace '-' with '_' in the event name.
        event = event.replace('-', '_');

        // The name is logged without truncation, unlike the two-argument LogEvent, which cuts
        // names to 40 characters.
        _firebaseAnalytics.logEvent(event, bundlePayload);
    }

    private void LogEvent(@NonNull String event) {
        // A null Bundle logs the event with no parameters.
        Bundle bundlePayload = null;
        _firebaseAnalytics.logEvent(event, bundlePayload);
    }

    private void LogEvent(@NonNull String event, @NonNull String paramsJson) {
        Bundle bundlePayload;
        try {
            // A longer name keeps only its first 40 characters; a 45-character name, for example,
            // loses its last 5. Invalid parameter JSON logs nothing.
            if (event.length() > 40) {
                event = event.substring(0, 40);
            }
            bundlePayload = JSONHelper.JsonStringToBundle(paramsJson, true);
            _firebaseAnalytics.logEvent(event, bundlePayload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // }=
    // endregion

    // region Performance Binding: ={

    private void IncrementTraceMetric(@NonNull String traceName, @NonNull String metric, long incrementValue) {
        // Every tracing method here only logs a warning to native code; GetTraceAttribute always
        // returns null.
        PlatformHelper.Instance.LogWarningNative("Firebase performance has been removed in 4.10.3");
    }

    private void SetTraceAttribute(@NonNull String traceName, @NonNull String attribute, @NonNull String value) {
        PlatformHelper.Instance.LogWarningNative("Firebase performance has been removed in 4.10.3");
    }

    private @Nullable
    String GetTraceAttribute(@NonNull String traceName, @NonNull String attribute) {
        PlatformHelper.Instance.LogWarningNative("Firebase performance has been removed in 4.10.3");
        return null;
    }

    private void StartTrace(@NonNull String traceName) {
        PlatformHelper.Instance.LogWarningNative("Firebase performance has been removed in 4.10.3");
    }

    private void StopTrace(@NonNull String traceName) {
        PlatformHelper.Instance.LogWarningNative("Firebase performance has been removed in 4.10.3");
    }

    // }=
    // endregion

    // region Test: ={

    private void AnalyticsRenderDebug() {
        Ivory_Java ivory = Ivory_Java.Instance;

        ivory.Debug.ImGuiText("Crashlytics");
        if (ivory.Debug.ImGuiButton("Test Crash")) {
            // Nothing in this method catches the exception, so it propagates out of the debug
            // render and can end the app, which Crashlytics then reports.
            throw new RuntimeException("Test Crash");
        }

        if (ivory.Debug.ImGuiButton("Test Custom Keys")) {
            // Attaches six fixed sample keys of string, boolean and float types to subsequent
            // crash reports.
            CustomKeysAndValues customKeys = new CustomKeysAndValues.Builder()
                    .putString("string key", "string value")
                    .putString("string key 2", "string  value 2")
                    .putBoolean("boolean key", true)
                    .putBoolean("boolean key 2", false)
                    .putFloat("float key", (float) 1.01)
                    .putFloat("float key 2", (float) 2.02)
                    .build();
            FirebaseCrashlytics.getInstance().setCustomKeys(customKeys);
        }

        if (ivory.Debug.ImGuiButton("Test Custom Log Message")) {
            FirebaseCrashlytics.getInstance().log("Horton Custom Log Message");
        }

        if (ivory.Debug.ImGuiButton("Report non-fatal exception")) {
            // Recorded as a non-fatal report without throwing, so the app keeps running.
            FirebaseCrashlytics.getInstance().recordException(new Exception("non-fatal exception"));
        }
    }

    // }=
    // endregion
}
