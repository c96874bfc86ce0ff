/*
 * Process-wide singleton that mutes the music stream and later restores the level it had before
 * muting. It is built lazily under a class lock from the application context, so it keeps no
 * Activity alive.
 */
package app.support;

import android.content.Context;
import android.media.AudioManager;

public class AudioMuter {

  private static AudioMuter instance;

  private AudioManager audioManager;
  /**
   * Starts at 0, so calling restoreVolume before any mute sets the stream to 0.
   */
  private int savedVolume = 0;
  private boolean muted;

  private AudioMuter(Context context) {
    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
  }

  public static AudioMuter getInstance(Context context) {
    synchronized (AudioMuter.class) {
      if (instance == null) {
        instance = new AudioMuter(context.getApplicationContext());
      }

      return instance;
    }
  }

  public void restoreVolume() {
    // Flag 0 changes the volume without showing the system volume UI.
    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
    muted = false;
  }

  public void muteVolume() {
    // A second mute without a restore in between keeps the level saved by the first.
    if (!muted) {
      savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }
    muted = true;
    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
  }
}
