/*
 * Holds an immutable track and volume pair. To change the volume, a new one is built, as
 * EffectData.setVolume does.
 */
package data;

import app.purchase.SoundTrack;

/**
 * A track and the volume (0-100) it plays at.
 */
public class TrackLevel {

    private final SoundTrack track;
    private final int volume;

    public TrackLevel(SoundTrack track, int volume) {
        this.track = track;
        this.volume = volume;
    }

    public SoundTrack getTrack() {
        return track;
    }

    public int getVolume() {
        return volume;
    }
}
