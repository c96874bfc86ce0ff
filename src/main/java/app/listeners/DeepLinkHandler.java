/*
 * Tells a replayed link intent apart from a fresh one by the flag set on launches from history.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;

/**
 * Takes in a link intent that the system replays when the screen is reopened from the recent apps:
 * its link was acted on when it first arrived.
 */
public final class DeepLinkHandler {

    private DeepLinkHandler() {
    }

    /** True when the intent is a replayed link, so nothing else acts on it. */
    public static boolean handle(Activity activity, Intent intent) {
        // A null intent, an intent without data, or a fresh link without the flag all give false;
        // a link reopened from recents has both, so it gives true.
        return intent != null && intent.getData() != null
                && (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0;
    }
}
