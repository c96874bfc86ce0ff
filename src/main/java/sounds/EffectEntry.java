/*
 * Pairs a fixed sound item with a volume that can change in place, so a mix can adjust a level
 * without replacing the entry.
 */
package sounds;

import app.purchase.SoundItem;

/**
 * An effect of a scene's mix and its volume (0-100).
 */
public class EffectEntry {

    private final SoundItem sound;
    private int volume;

    public EffectEntry(SoundItem sound, int volume) {
        this.sound = sound;
        this.volume = volume;
    }

    public SoundItem getSound() {
        return sound;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
