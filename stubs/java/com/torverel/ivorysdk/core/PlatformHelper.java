// Stand-in for the native Ivory engine's platform helper (absent here): only the members the app calls.
package com.torverel.ivorysdk.core;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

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

    public void ShowPrivacyCenter() {
        // The privacy-center issue fills this in.
    }
}
