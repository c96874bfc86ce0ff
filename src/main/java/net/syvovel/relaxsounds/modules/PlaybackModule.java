/*
 * Contract for the playback layer. It covers the current set of track levels, play, pause and stop
 * control, per-track volume, and banner shown or hidden callbacks, plus nested listener,
 * sounds-provider and timer-callback interfaces.
 */
package net.syvovel.relaxsounds.modules;

import app.purchase.SoundTrack;

import data.TrackLevel;

import java.util.List;
import java.util.Set;

public interface PlaybackModule {

    Set<TrackLevel> getSounds();

    boolean isPlaying();

    void addListener(PlaybackListener listener);

    void play();

    void pause();

    void stopPlayback();

    void release();

    void clearSounds();

    void addSound(TrackLevel level);

    void removeSound(TrackLevel level);

    /**
     * Volume is addressed by SoundTrack, so only that one track's level changes.
     */
    void setVolume(SoundTrack track, int volume);

    void onBannerShown();

    void onBannerHidden();

    interface PlaybackListener {
        /**
         * Called when the playback of sounds has started.
         */
        void onPlaybackStarted();

        /**
         * Called when the playback of sounds has paused.
         */
        void onPlaybackPaused();
    }

    interface SoundsProvider {
        /**
         * Implemented by the effects module, which returns the selected scene's track levels, or
         * an empty list when nothing is selected.
         */
        List<TrackLevel> getSoundsList();
    }


    interface TimerCallback {
        void onTimerFinished();
    }
}
