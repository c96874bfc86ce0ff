// Stand-in for the native Ivory engine's platform helper (absent here): only the members the app calls.
package com.torverel.ivorysdk.core;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

public class PlatformHelper {
    public static final PlatformHelper Instance = new PlatformHelper();

    public interface CompletionListener {
        void invoke(String jsonData);
    }

    private Application application;
    private Activity activity;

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

    public void SetActivity(Activity activity) {
        this.activity = activity;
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
