/*
 * Starts a fresh app process, opens the more-apps screen and empties the queue of activity starts
 * left by entering the app. It then checks that the screen stores the apps version as seen, shows
 * the configured rows and sends each row and fixed box to its store page. Each click is read back
 * from the shadow application's queue of started activities, so every click needs one matching
 * read.
 */
package net.syvovel.relaxsounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.support.Prefs;
import net.syvovel.naturesounds.R;
import sounds.SoundType;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsActivityTest {
    @Test
    public void listsTheConfiguredAndFixedAppsWithTheirStorePagesAndMarksThemSeen() {
        MyApplication app = ProcessStart.run();
        Activity more = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        // Each call pops one queued start, so the empty loop leaves the queue empty and later
        // reads see only what the clicks start.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the paywall on entering the app
        }
        // Opening the screen is enough to store 3 as the last seen apps version.
        assertEquals(3, Prefs.getValue(Prefs.LAST_SEEN_APPS_VERSION).intValue());

        ViewGroup apps = more.findViewById(R.id.appsItemsRoot);
        // The configured list has two rows, and the meditation app is at index 1.
        assertEquals(2, apps.getChildCount());
        assertEquals(more.getString(SoundType.MEDITATION.getName()),
                ((TextView) apps.getChildAt(1).findViewById(R.id.appName)).getText().toString());
        apps.getChildAt(1).performClick();
        assertEquals("market://details?id=" + SoundType.MEDITATION.getPackageName(), storePage(app));
        more.findViewById(R.id.lullabo_box).performClick();
        assertEquals("market://details?id=net.relaxio.lullabo", storePage(app));
        more.findViewById(R.id.baby_sleep_box).performClick();
        assertEquals("market://details?id=net.relaxio.babysleep", storePage(app));
        more.findViewById(R.id.relaxio_box).performClick();
        assertEquals("market://details?id=net.relaxio.relaxio", storePage(app));
        // With no app store on the device, a row opens nothing and the screen stays.
        shadowOf(app).checkActivities(true);
        more.findViewById(R.id.relaxio_box).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Pops the next start, requires a view intent and returns its data URI; it throws a
     * NullPointerException if the click started nothing.
     */
    private static String storePage(MyApplication app) {
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        return store.getDataString();
    }
}
