/*
 * Registers the single notification channel, whose id is SOUNDS and whose name is the app's name.
 */
package channels;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import net.syvovel.naturesounds.R;

/**
 * Creates the channel that the playback notification is posted on (Android 8 on).
 */
public final class NotificationChannels {
    public static final String SOUNDS = "channel_sounds";

    private NotificationChannels() {
    }

    /** Quiet: the notification only shows what plays and never makes a sound of its own. */
    public static void create(Context context, String packageName) {
        NotificationChannel channel = new NotificationChannel(SOUNDS, context.getString(R.string.app_name),
                NotificationManager.IMPORTANCE_LOW);
        channel.setShowBadge(false);
        // Android keeps one channel per id, so calling this again with SOUNDS doesn't add a second
        // channel.
        context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
    }
}
