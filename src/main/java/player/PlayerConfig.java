/*
 * SoundPlayer calls createPlayer once per new sound key, with the sound's first resource id and a
 * logging error listener.
 */
package player;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * How the sound player gets a media player for each sound.
 */
public interface PlayerConfig {
    MediaPlayer createPlayer(Context context, int resId, MediaPlayer.OnErrorListener errorListener);
}
