// Stand-in for the Java face of the native Ivory engine (absent here): only the members the app calls.
package com.torverel.ivorysdk.core;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Ivory_Java {
    private static final String TAG = "Ivory";

    public static final Ivory_Java Instance = new Ivory_Java();

    public final AnalyticsBinding Analytics = new AnalyticsBinding();
    public final ConsentsBinding Consents = new ConsentsBinding();
    public final EventsBinding Events = new EventsBinding();
    public final LocalizationsBinding Localizations = new LocalizationsBinding();
    public final UserProfileBinding UserProfile = new UserProfileBinding();
    public final InAppMessagesBinding InAppMessages = new InAppMessagesBinding();

    public interface RemovableListener {
        boolean invoke(String event, String jsonData);
    }

    public interface SystemEventListener {
        void invoke(String event, String jsonData);
    }

    public enum PurchaseStatus { Subscriber, IAP, Free }

    public enum SubscriptionStatus { Subscriber, NonSubscriber }

    public enum ConsentCategory { StrictlyNecessary, Performance, Functional, Targeting, SocialMedia }

    public enum ConsentStatus { ConsentGiven, ConsentNotGiven, NotSet, ValueUnavailable }

    public enum ConsentUIType { Global, GDPR, CPRA, ValueUnavailable }

    public static final class SystemEvents {
        public static final String CONSENTS_SdkConsentChanged = "CONSENTS_SdkConsentChanged";
        public static final String PLATFORM_WEBVIEW_Opened = "PLATFORM_WEBVIEW_Opened";
        public static final String PLATFORM_WEBVIEW_Closed = "PLATFORM_WEBVIEW_Closed";
    }

    public static final class AnalyticsBinding {
        public void SetUserProperty(String key, String value) {
            Log.i(TAG, "user property " + key + "=" + value);
        }
    }

    /** No consent module runs here: consents are never ready and nothing is given. */
    public static final class ConsentsBinding {
        public boolean IsReady() {
            return false;
        }

        public ConsentStatus GetUserConsentStatus(ConsentCategory category) {
            return ConsentStatus.NotSet;
        }

        public String GetConsentJSForWebView() {
            return "";
        }

        public ConsentUIType GetConsentUIType() {
            return ConsentUIType.ValueUnavailable;
        }

        public void Initialize() {
            Log.i(TAG, "no consent module to initialize");
        }

        public void ShowDetailedConsentUI() {
            Log.i(TAG, "no consent module: no consent UI");
        }
    }

    /** The engine's texts by key: here the app's string resource of that name. */
    public static final class LocalizationsBinding {
        public String GetLocalizedText(String key) {
            Context context = PlatformHelper.Instance.GetApplication();
            return context.getString(context.getResources().getIdentifier(key, "string", context.getPackageName()));
        }
    }

    /** Keeps the system listeners and calls them when a system event is emitted. */
    public static final class EventsBinding {
        private final List<String> events = new ArrayList<>();
        private final List<Object> listeners = new ArrayList<>();

        public void Emit(String event) {
            Log.i(TAG, "event " + event);
        }

        public synchronized void SystemAddListener(String event, SystemEventListener listener) {
            events.add(event);
            listeners.add(listener);
        }

        public synchronized void SystemAddRemovableListener(String event, RemovableListener listener) {
            events.add(event);
            listeners.add(listener);
        }

        /** A removable listener that answers true is dropped. */
        public synchronized void SystemEmit(String event, String jsonData) {
            for (int i = events.size() - 1; i >= 0; i--) {
                if (!events.get(i).equals(event)) {
                    continue;
                }
                Object listener = listeners.get(i);
                if (listener instanceof SystemEventListener) {
                    ((SystemEventListener) listener).invoke(event, jsonData);
                } else if (((RemovableListener) listener).invoke(event, jsonData)) {
                    events.remove(i);
                    listeners.remove(i);
                }
            }
        }
    }

    public static final class UserProfileBinding {
        public void SetAppSubscriptionStatus(SubscriptionStatus status) {
            Log.i(TAG, "subscription status " + status);
        }
    }

    /**
     * The in-app messages module starts at once and hands its promos on through its start callback;
     * its start flow is over once the next activity comes to the front.
     */
    public static final class InAppMessagesBinding {
        public void StartModuleProcess(SubscriptionStatus status, Object config, Runnable onStarted,
                                       marketing.promo.bridge.ModuleErrorCallback onError, String data) {
            onStarted.run();
            PlatformHelper.Instance.RunOnNextActivity(marketing.promo.bridge.PromoBridge.INSTANCE::notifyCompletion);
        }
    }

    public static final class AnalyticsHelper {
        public static void LogEvent(String event) {
            Log.i(TAG, "log event " + event);
        }

        public static void LogEvent(String event, Bundle params) {
            Log.i(TAG, "log event " + event + " " + params);
        }

        public static void SetPurchaseStatusUserProperty(PurchaseStatus status) {
            Log.i(TAG, "purchase status " + status);
        }
    }

    public static final class ConsentHelper {
        public static String GetPrivacyCenterText() {
            return "Privacy Center";
        }

        public static void ShowPrivacyPolicyWebView() {
            PlatformHelper.Instance.OpenWebView(Instance.Localizations.GetLocalizedText("privacy_policy_url"));
        }

        public static void ShowDSARWebView() {
            PlatformHelper.Instance.OpenWebView(Instance.Localizations.GetLocalizedText("privacy_requests_url"));
        }
    }
}
