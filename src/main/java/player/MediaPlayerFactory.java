/*
 * Wraps MediaPlayer.create, which returns a player already prepared, then adds an optional partial
 * wake lock and the error listener, so the caller can start the player at once.
 */
package player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.PowerManager;

/**
 * Creates prepared media players for raw sound resources.
 */
public final class MediaPlayerFactory {

    private MediaPlayerFactory() {
    }

    /**
     * @param wakeLock whether the player keeps the CPU awake while it plays, so that it goes on
     *                 with the screen off.
     */
    public static MediaPlayer create(Context context, int resId, boolean wakeLock, MediaPlayer.OnErrorListener errorListener) {
        final MediaPlayer player = MediaPlayer.create(context, resId);
        if (wakeLock) {
            // A partial lock keeps only the CPU running, and the player holds it just while it
            // plays.
            player.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
        }
        player.setOnErrorListener(errorListener);
        return player;
    }
}
