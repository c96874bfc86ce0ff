/*
 * Keeps two flags the engine drives: ready turns true when initialization completes, and
 * consentProvided turns true the first time update finds consents ready, when the queued consent
 * listeners run. init registers a lifecycle tracker and the engine's event listeners, then starts
 * the engine. Each engine callback and each tracked resume or destroy posts work to one
 * main-looper handler. addConsentListener and update share the listener queue, and both flags only
 * ever go from false to true.
 */
package app.support;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.torverel.ivorysdk.core.Ivory_Java;
import com.torverel.ivorysdk.core.PlatformHelper;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The app's side of the Ivory engine: starts it, tells whether it is ready and whether the user's
 * consent is in, and takes the engine's callbacks through the forwarders and runnables beside it.
 */
public final class IvoryBridge {
    private static final String TAG = "IvoryBridge";
    /**
     * Every engine and lifecycle callback posts through this handler, so the posted work runs on
     * the main thread in the order it was posted.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /** Waiting for consent; run once, in the order they came, when it is provided. */
    private static final List<Function0<Unit>> consentListeners = new ArrayList<>();
    private static boolean ready;
    private static boolean consentProvided;

    private IvoryBridge() {
    }

    public static void init(Context context) {
        // Registering on the application lets the tracker see every activity, not only the one
        // whose context was passed in.
        Application application = (Application) context.getApplicationContext();
        application.registerActivityLifecycleCallbacks(new ActivityTracker());
        // The listeners and the tracker are registered before Initialize, so they are in place
        // when the engine starts.
        Ivory_Java.Instance.Events.SystemAddRemovableListener(
                Ivory_Java.SystemEvents.CONSENTS_SdkConsentChanged, new RemovableListenerForwarder());
        Ivory_Java.Instance.Events.SystemAddListener(
                Ivory_Java.SystemEvents.PLATFORM_WEBVIEW_Closed, new SystemEventForwarder());
        PlatformHelper.Instance.Initialize(application, new CompletionForwarder());
    }

    public static boolean isReady() {
        return ready;
    }

    public static void emit(String eventName) {
        Ivory_Java.Instance.Events.Emit(eventName);
    }

    /** Breadcrumbs and exceptions go out only once the engine runs and crash reporting is allowed. */
    public static boolean isReportingEnabled() {
        // The && keeps the consent status from being queried while the engine is not ready.
        return ready && isCrashReportingEnabled();
    }

    /** Crash reports need the user's consent to performance tracking. */
    public static boolean isCrashReportingEnabled() {
        return Ivory_Java.Instance.Consents.GetUserConsentStatus(Ivory_Java.ConsentCategory.Performance)
                == Ivory_Java.ConsentStatus.ConsentGiven;
    }

    public static boolean isConsentProvided() {
        return consentProvided;
    }

    /** Runs the listener at once when consent is already provided, otherwise once it is. */
    public static void addConsentListener(Function0<Unit> listener) {
        // Example: a listener added before consent waits in the queue; one added after update has
        // run is called at once on the caller's thread.
        if (consentProvided) {
            listener.invoke();
        } else {
            consentListeners.add(listener);
        }
    }

    /** A destroyed activity is no longer the engine's current one. */
    public static void clearActivity(Activity activity) {
        // Comparing identity keeps a newer activity: if B was resumed before A is destroyed, the
        // engine keeps B.
        if (PlatformHelper.Instance.GetActivity() == activity) {
            PlatformHelper.Instance.SetActivity(null);
        }
    }

    public static void setActivity(Activity activity) {
        PlatformHelper.Instance.SetActivity(activity);
    }

    /** The engine has started. */
    public static void onCompletion(String jsonData) {
        // ready is set before posting, so the posted work already sees it true.
        ready = true;
        handler.post(new ScheduledRunnable());
        handler.post(new StatusRunnable());
    }

    /** A consent change: the listener is dropped once consent is provided. */
    public static boolean shouldRemove(String id, String jsonData) {
        handler.post(new ScheduledRunnable());
        // Returning true tells the engine to drop this listener, which happens once consents are
        // ready.
        return Ivory_Java.Instance.Consents.IsReady();
    }

    /** Reads the consent state and runs the waiting listeners once it is provided. */
    public static void update() {
        // Runs at most once: after consentProvided is set, later calls return here, as do calls
        // made while consents are not ready.
        if (consentProvided || !Ivory_Java.Instance.Consents.IsReady()) {
            return;
        }
        // Setting the flag before the loop makes a listener that adds another run it at once
        // instead of queuing it; the loop walks a copy, so the queue can be cleared first.
        consentProvided = true;
        List<Function0<Unit>> listeners = new ArrayList<>(consentListeners);
        consentListeners.clear();
        for (Function0<Unit> listener : listeners) {
            listener.invoke();
        }
    }

    public static void reportStatus() {
        Log.i(TAG, "ready: " + ready + ", consent provided: " + consentProvided
                + ", crash reporting: " + isCrashReportingEnabled());
    }

    /** A web view of the engine (privacy policy, consent) has closed: the state may have changed. */
    public static void onSystemEvent(String eventName, String jsonData) {
        handler.post(new ScheduledRunnable());
        handler.post(new StatusRunnable());
    }

    /** Tells the engine which activity is in front. */
    private static final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Resumes and destroys are posted rather than handled inline, so their work runs after
            // the lifecycle callback returns, in the order posted.
            handler.post(new ActivityRunnable(activity));
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            handler.post(new ActivityCheckRunnable(activity));
        }
    }
}
