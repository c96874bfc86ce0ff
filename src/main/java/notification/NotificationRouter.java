/*
 * Checks an incoming intent for either of two boolean extras and, when one is true, starts a copy
 * of it aimed at SoundActivity; the result tells the caller whether the intent was taken.
 */
package notification;

import android.app.Activity;
import android.content.Intent;

import net.syvovel.relaxsounds.SoundActivity;

/**
 * Sends an intent opened from the playback notification on to the scene player, which handles the
 * notification's extras.
 */
public final class NotificationRouter {

    private NotificationRouter() {
    }

    /** True when the intent came from the playback notification and was passed on. */
    public static boolean route(Activity activity, Intent intent) {
        if (intent == null
                || !(intent.getBooleanExtra("EXTRA_OPENED_FROM_NOTIFICATION", false)
                || intent.getBooleanExtra("EXTRA_OPEN_TIMER_DIALOG", false))) {
            return false;
        }
        // The copy keeps the action, data, flags and extras; only the target component changes.
        activity.startActivity(new Intent(intent).setClass(activity, SoundActivity.class));
        return true;
    }
}
