/*
 * Gets each sound's player from MediaPlayerFactory with the wake lock requested, then sets it to
 * loop, so a clip repeats until it is paused or released.
 */
package player;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Each sound loops on its own media player and keeps playing with the screen off.
 */
public class DefaultPlayerConfig implements PlayerConfig {

    @Override
    public MediaPlayer createPlayer(Context context, int resId, MediaPlayer.OnErrorListener errorListener) {
        final MediaPlayer player = MediaPlayerFactory.create(context, resId, true, errorListener);
        player.setLooping(true);
        return player;
    }
}
