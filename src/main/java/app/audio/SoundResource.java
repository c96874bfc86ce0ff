/*
 * Declares what playing a sound needs: a key, arrays of raw resource ids and a loop delay in
 * milliseconds.
 */
package app.audio;

/**
 * A playable sound: its key, its raw resources and the delay between its loops.
 */
public interface SoundResource {
    String getKey();

    int[] getResourceIds();

    long getDelayMillis();

    int[] getExtraResourceIds();
}
