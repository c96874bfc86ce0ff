// Stand-in for the native Ivory engine's platform helper (absent here): only the members the app calls.
package com.torverel.ivorysdk.core;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class PlatformHelper {
    public static final PlatformHelper Instance = new PlatformHelper();

    public interface CompletionListener {
        void invoke(String jsonData);
    }

    private Application application;
    private Activity activity;
    private final List<Runnable> waitingForActivity = new ArrayList<>();

    /** Starts the engine; the listener hears on the main thread that it has started. */
    public void Initialize(Application application, CompletionListener listener) {
        this.application = application;
        new Handler(Looper.getMainLooper()).post(() -> listener.invoke("{}"));
    }

    public Application GetApplication() {
        return application;
    }

    public Activity GetActivity() {
        return activity;
    }

    /** An activity brought to the front runs what waited for one. */
    public void SetActivity(Activity activity) {
        this.activity = activity;
        if (activity != null) {
            List<Runnable> actions = new ArrayList<>(waitingForActivity);
            waitingForActivity.clear();
            for (Runnable action : actions) {
                action.run();
            }
        }
    }

    /** Runs the action once the next activity is brought to the front. */
    public void RunOnNextActivity(Runnable action) {
        waitingForActivity.add(action);
    }

    /** Shows the privacy center over the current activity, when it can hold fragments. */
    public void ShowPrivacyCenter() {
        if (activity instanceof FragmentActivity) {
            PrivacyCenterFragment.show((FragmentActivity) activity);
        }
    }

    public void OpenWebView(String url) {
        if (activity instanceof FragmentActivity) {
            WebViewFragment.show((FragmentActivity) activity, url);
        }
    }
}
