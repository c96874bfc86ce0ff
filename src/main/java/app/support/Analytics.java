/*
 * Static front end that forwards screens, events, exceptions and breadcrumbs to the AnalyticsApi
 * taken from ModulesManager. Named helpers turn fixed event names into logEventBundle calls,
 * mostly with a null bundle. The subscription helpers turn each filtered entry's string map into a
 * Bundle before logging it. The purchase status is pushed separately as a user property worked out
 * from Prefs.
 */
package app.support;

import android.os.Bundle;

import com.torverel.ivorysdk.core.Ivory_Java;

import net.syvovel.relaxsounds.modules.ModulesManager;

import subscriptions.SubscriptionEvents;
import subscriptions.SubscriptionState;
import analytics.AnalyticsEvent;
import analytics.AnalyticsParam;
import analytics.ScreenName;
import api.AnalyticsApi;

import java.util.Map;

public class Analytics {

  public static void logScreen(String screenName) {
    getTracker().onScreen(screenName);
  }

  public static void logEvent(AnalyticsEvent event) {
    // Logs with a null screen name and no extra params.
    logEventWithParams(event, null);
  }

  public static void logTimedEvent(AnalyticsEvent event, long startTime) {
    // The value is null and no params are passed.
    logTimedEventWithParams(event, null, startTime);
  }

  public static void logTimedEventWithParams(AnalyticsEvent event, String value, long startTime, AnalyticsParam... params) {
    getTracker().trackEvent(event.getName(), value, null, startTime, params);
  }

  public static void logEventWithValue(AnalyticsEvent event, String value, String screenName, AnalyticsParam... params) {
    getTracker().trackEventWithLabel(event.getName(), value, screenName, params);
  }

  public static void logEventWithParams(AnalyticsEvent event, String screenName, AnalyticsParam... params) {
    getTracker().trackEventWithDims(event.getName(), screenName, params);
  }

  public static void logException(Throwable error) {
    getTracker().recordException(error);
  }

  /**
   * Looked up again on every call instead of being kept in a field.
   */
  private static AnalyticsApi getTracker() {
      return ModulesManager.getInstance().getAnalytics();
  }

  public static void flush() {
    getTracker().onResume();
  }

  /**
   * A null map yields an empty Bundle rather than null, and each entry is stored as a string extra
   * under its own key.
   */
  private static Bundle toBundle(Map<String, String> paramsMap) {
    Bundle bundle = new Bundle();

    if (paramsMap != null) {
      for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
        bundle.putString(entry.getKey(), entry.getValue());
      }
    }

    return bundle;
  }

  public static void logBreadcrumb(String message) {
    getTracker().logBreadcrumb(message);
  }

  public static void logScreenBreadcrumb(ScreenName screenName) {
    getTracker().logBreadcrumb(screenName.getValue());
  }

  public static void logEventBundle(String name, Bundle data) {
    getTracker().logEvent(name, data);
  }

  /**
   * Only forwards to updatePurchaseStatusProperty.
   */
  public static void syncPurchaseStatus() {
    updatePurchaseStatusProperty();
  }

  public static void logHomeScreen() {
    logEventBundle("home_screen", null);
  }

  public static void logPushPromptNotEnabled() {
    logEventBundle("push_prompt_not_enabled", null);
  }

  public static void logPushPromptAllow() {
    logEventBundle("push_prompt_allow", null);
  }

  public static void logPushPrompt() {
    logEventBundle("push_prompt", null);
  }

  public static void logSubScreenShown() {
    logEventBundle("sub_screen_shown", null);
  }

  public static void logActiveSubscriptions(SubscriptionState state, boolean enabled) {
    // Sends one event per entry the filter returns, so an empty result logs nothing.
    for (SubscriptionEvents.Filter.Entry entry : SubscriptionEvents.Filter.activeEvents(state, enabled)) {
      getTracker().logEvent(entry.getName(), Analytics.toBundle(entry.getParams()));
    }
  }

  public static void logInactiveSubscriptions(SubscriptionState state, boolean enabled) {
    // Same as the active case, but over the entries from inactiveEvents.
    for (SubscriptionEvents.Filter.Entry entry : SubscriptionEvents.Filter.inactiveEvents(state, enabled)) {
      getTracker().logEvent(entry.getName(), Analytics.toBundle(entry.getParams()));
    }
  }

  public static void logTrumpetIcon() {
    Bundle bundle = new Bundle();
    bundle.putString("source_app", "com.example.naturesounds");
    logEventBundle("trumpet_icon", bundle);
  }

  /**
   * A premium subscription outranks an in-app purchase. A user who owns both is reported as
   * Subscriber, and one who owns neither is reported as Free.
   */
  public static void updatePurchaseStatusProperty() {
    Ivory_Java.AnalyticsHelper.SetPurchaseStatusUserProperty(
      Prefs.getOwnsPremiumSubscription() ? Ivory_Java.PurchaseStatus.Subscriber
        : Prefs.getOwnsIap() ? Ivory_Java.PurchaseStatus.IAP : Ivory_Java.PurchaseStatus.Free
    );
  }
}
