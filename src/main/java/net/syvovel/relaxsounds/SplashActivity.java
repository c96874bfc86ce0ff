/*
 * Runs the app's one-time start-up from the launcher screen, then routes the user onward exactly
 * once. onCreate queues two competing actions on a main-looper handler: a delayed timeout, and an
 * initialise step that calls initOnce and then posts a navigate behind anything already queued.
 * Whichever navigate runs first wins, and the navigated flag plus clearing the handler stop the
 * other. The static methods are the entry points the posted action objects call back into.
 */
package net.syvovel.relaxsounds;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import app.purchase.SplashFinishAction;
import app.purchase.SplashInitAndNavigateAction;
import app.purchase.SplashNavigateOnPostAction;
import app.purchase.SplashNavigateOnTimeoutAction;
import app.support.Prefs;

import net.syvovel.naturesounds.R;

/**
 * The launcher. It waits for the app's start, at most TIMEOUT_MILLIS, then opens Welcome until the
 * terms are accepted and Home after that, and finishes.
 */
public class SplashActivity extends AppCompatActivity {
    private static final long TIMEOUT_MILLIS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean navigated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Fallback that navigates after TIMEOUT_MILLIS if the posted navigate has not run by then.
        handler.postDelayed(new SplashNavigateOnTimeoutAction(this), TIMEOUT_MILLIS);
        handler.post(new SplashInitAndNavigateAction(this));
    }

    @Override
    protected void onDestroy() {
        // Drops the pending timeout, navigate and finish actions so none of them runs against a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * The start ran in MyApplication.onCreate and posted its deferred part (AppInitTracker) to the
     * main looper then, so that part runs before the post made here.
     */
    public static void initAndNavigateStatic(SplashActivity activity) {
        MyApplication.initOnce(activity.getApplicationContext());
        activity.handler.post(new SplashNavigateOnPostAction(activity));
    }

    public static void navigateOnPostStatic(SplashActivity activity) {
        activity.navigate();
    }

    public static void navigateOnTimeoutStatic(SplashActivity activity) {
        activity.navigate();
    }

    public static void finishSplashStatic(SplashActivity activity) {
        activity.finish();
    }

    private void navigate() {
        // The later of the two competing calls stops here. isFinishing also stops a navigate once
        // finishing has begun.
        if (navigated || isFinishing()) {
            return;
        }
        navigated = true;
        // Cancels the other pending navigate so it never runs.
        handler.removeCallbacksAndMessages(null);
        if (Prefs.getValue(Prefs.EULA_ACCEPTED)) {
            startActivity(new Intent(this, HomeActivity.class));
        } else {
            startActivity(new Intent(this, WelcomeActivity.class));
        }
        // The finish runs on a later pass of the main looper, after this method has returned.
        handler.post(new SplashFinishAction(this));
    }
}
