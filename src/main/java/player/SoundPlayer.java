/*
 * Keeps one media player per sound key, made through the PlayerConfig, with each key's 0-100
 * volume and a playing flag that decides whether a newly added sound starts at once. play and
 * pause act on every player together. release empties the maps at once and leaves the old players
 * to a timed fade before freeing them, so new sounds can be added meanwhile; clearSounds frees
 * them immediately.
 */
package player;

import android.content.Context;
import android.media.MediaPlayer;

import app.audio.SoundResource;
import app.support.Analytics;
import app.support.CountdownTimer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays a set of sounds together, each on its own media player at its own volume (0-100). Sounds
 * are addressed by their key.
 */
public class SoundPlayer {

    private final Context context;
    private final PlayerConfig config;
    /**
     * Insertion-ordered, so release can pair each player with its volume by walking keys and
     * values in the same order.
     */
    private final Map<String, MediaPlayer> players = new LinkedHashMap<>();
    private final Map<String, Integer> volumes = new HashMap<>();
    private boolean playing = false;

    public SoundPlayer(Context context, PlayerConfig config) {
        this.context = context;
        this.config = config;
    }

    /**
     * A sound already in the player only takes the new volume. A new sound starts at once while
     * the player plays.
     */
    public void addSound(SoundResource sound, int volume) {
        final String key = sound.getKey();
        if (!players.containsKey(key)) {
            // Only the first resource id is used; the listener returns true to mark the error
            // handled, so MediaPlayer does not also call its completion listener.
            final MediaPlayer player = config.createPlayer(context, sound.getResourceIds()[0], new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    Analytics.logException(new PlayerException("Sound " + key + " media player onError what: " + what + " extra: " + extra));
                    return true;
                }
            });
            players.put(key, player);
            if (playing) {
                player.start();
            }
        }
        setVolume(key, volume);
    }

    public void removeSound(SoundResource sound) {
        final MediaPlayer player = players.remove(sound.getKey());
        volumes.remove(sound.getKey());
        if (player != null) {
            player.release();
        }
    }

    public void setVolume(String key, int volume) {
        final MediaPlayer player = players.get(key);
        if (player != null) {
            volumes.put(key, volume);
            // Example: volume 80 sets both channels to 0.8; the value is not clamped.
            player.setVolume(volume / 100f, volume / 100f);
        }
    }

    public void play() {
        playing = true;
        for (final MediaPlayer player : players.values()) {
            player.start();
        }
    }

    public void pause() {
        playing = false;
        for (final MediaPlayer player : players.values()) {
            // The check skips players that are still only prepared, where pause is not a valid
            // call.
            if (player.isPlaying()) {
                player.pause();
            }
        }
    }

    /**
     * Fades every sound out over the duration, then releases its media player. The player is
     * empty afterwards.
     */
    public void release(long duration) {
        // The copies are taken before the maps are cleared, so the fade runs on its own lists.
        final List<MediaPlayer> fading = new ArrayList<>(players.values());
        final List<Integer> fadingVolumes = new ArrayList<>();
        for (final String key : players.keySet()) {
            fadingVolumes.add(volumes.get(key));
        }
        players.clear();
        volumes.clear();
        playing = false;

        new CountdownTimer(1f, duration, new CountdownTimer.TickListener() {
            @Override
            public void onTick(float remaining) {
                for (int i = 0; i < fading.size(); i++) {
                    // Example: a sound saved at 60 with remaining 0.5 is set to 0.5 * 60 / 100 =
                    // 0.3 on both channels.
                    final float volume = remaining * fadingVolumes.get(i) / 100f;
                    fading.get(i).setVolume(volume, volume);
                }
            }

            @Override
            public void onFinish() {
                for (final MediaPlayer player : fading) {
                    player.release();
                }
            }
        });
    }

    public void clearSounds() {
        // Unlike release, this leaves the playing flag as it was, so after a clear a new sound
        // starts at once if play was the last call.
        for (final MediaPlayer player : players.values()) {
            player.release();
        }
        players.clear();
        volumes.clear();
    }
}
