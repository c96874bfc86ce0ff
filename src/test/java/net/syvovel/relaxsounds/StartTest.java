/*
 * Tests the launcher start and the entry paywall on a fresh process for each test. launch builds
 * the splash screen, idles and returns the first started screen that has a component. The first
 * run goes through Welcome, which records the EULA, and later runs go straight Home. enter starts
 * one activity as the app's first and then stops it, so each call counts as a new entry into the
 * app.
 */
package net.syvovel.relaxsounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.support.Prefs;
import net.syvovel.relaxsounds.billing.SubscriptionActivity;

/** The start from the launcher, and the paywall on entering the app. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Home is named by string and compared with the started intent's class name.
     */
    private static final String HOME = "net.syvovel.relaxsounds.HomeActivity";
    private MyApplication app;

    @Before
    public void startProcess() {
        app = ProcessStart.run();
    }

    /** The next screen started, past the system's permission request. */
    private Intent nextScreen() {
        Intent intent;
        // Starts without a component, such as the permission request, are skipped; the result is
        // the first start with a component, or null when the queue runs out.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null && intent.getComponent() == null) {
        }
        return intent;
    }

    private Intent launch() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The splash screen routes and then finishes itself.
        assertTrue(splash.isFinishing());
        return nextScreen();
    }

    @Test
    public void firstRunGoesFromSplashThroughWelcomeToHomeAndRecordsTheEula() {
        Intent welcome = launch();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        activity.findViewById(net.syvovel.naturesounds.R.id.btn_start).performClick();

        assertTrue(Prefs.getValue(Prefs.EULA_ACCEPTED));
        Intent home = nextScreen();
        assertEquals(HOME, home.getComponent().getClassName());
        // A Home started from Welcome carries fromOnboarding set to true.
        assertTrue(home.getBooleanExtra("fromOnboarding", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterStartsGoFromSplashStraightHome() {
        Prefs.putValue(Prefs.EULA_ACCEPTED, true);
        assertEquals(HOME, launch().getComponent().getClassName());
    }

    /** Starts a screen as the app's first and stops it again, leaving the app; the intent it led to. */
    private Intent enter(Class<? extends Activity> screen) {
        // Only create and start run here; stop then puts the app in the background so the next
        // call is a new entry.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).create().start();
        Intent started = nextScreen();
        controller.stop();
        return started;
    }

    @Test
    public void entryPaywallOpensOnceOnEnteringTheAppButNotForStartScreensOrSubscribers() {
        // The splash, welcome and subscription screens, and a subscriber on any screen, never get
        // the paywall.
        assertNull(enter(SplashActivity.class));
        assertNull(enter(WelcomeActivity.class));
        assertNull(enter(SubscriptionActivity.class));
        Prefs.putValue(Prefs.IS_AD_FREE_VERSION_PURCHASED, true);
        assertNull(enter(AppCompatActivity.class));

        Prefs.putValue(Prefs.IS_AD_FREE_VERSION_PURCHASED, false);
        // A non-subscriber gets the paywall on the first plain entry, and the next entry in the
        // same process starts nothing.
        assertEquals(SubscriptionActivity.class.getName(), enter(AppCompatActivity.class).getComponent().getClassName());
        assertNull(enter(AppCompatActivity.class));
    }
}
