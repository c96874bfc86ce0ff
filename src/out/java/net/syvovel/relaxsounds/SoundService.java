/*
 * Runs sound playback as a foreground service. onStartCommand picks a sound id from the start
 * intent or the last stored one, loads it through SoundRepository, posts a notification and plays
 * it through a SoundPlayer built over the main sound followed by its effects. An optional sleep
 * timer lives in static fields. Its start time and duration are saved in PreferenceStore so that a
 * recreated service can resume the remaining time. Warning settings are reloaded whenever a timer
 * starts, and a gong plays once when the remaining time enters the warning window.
 */
package net.syvovel.relaxsounds;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import java.util.ArrayList;
import java.util.List;

import net.syvovel.naturesounds.R;
import net.syvovel.relaxsounds.listener.DefaultPlaybackListener;
import net.syvovel.relaxsounds.listener.PlaybackListener;
import net.syvovel.relaxsounds.util.PreferenceStore;
import net.syvovel.relaxsounds.util.SoundPlayer;
import net.syvovel.relaxsounds.data.ISoundData;
import net.syvovel.relaxsounds.data.ISoundEffect;
import net.syvovel.relaxsounds.data.Trackable;

public class SoundService extends Service {

    /**
     * state goes to PLAYING in onStartCommand, to PAUSED in stop, and back to IDLE in finish or
     * onDestroy.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSED = 2;

    /**
     * Read from start intents and written into the notification's intent, so tapping the
     * notification reopens the activity with the current sound's id.
     */
    private static final String EXTRA_SOUND_RAW_ID = "sound_raw_id";

    public int state = STATE_IDLE;
    private int notificationId = 8643548;
    private SoundPlayer soundPlayer;
    private ISoundData currentSound;

    private int warningSeconds;
    private boolean warned = false;
    private boolean warningEnabled = false;
    private MediaPlayer mediaPlayer;

    /**
     * Static, so the timer and its callback are shared across service instances; onDestroy cancels
     * the timer.
     */
    static CountDownTimer sleepTimer;
    static long timerDurationMillis;
    static SleepTimerCallback timerCallback;

    private final SoundBinder binder = new SoundBinder(this);

    public SoundService() {
    }

    public ISoundData getSound() {
        return currentSound;
    }

    /**
     * With extras, the id is stored as LAST_SOUND_ID for later restarts; a missing key reads as 0.
     * With no intent or extras, the stored id is used.
     */
    private int getSoundIdFromIntent(Intent intent) {
        if ((intent != null) && (intent.getExtras() != null)) {
            int soundId = intent.getExtras().getInt(EXTRA_SOUND_RAW_ID);
            PreferenceStore.set(PreferenceStore.LAST_SOUND_ID, soundId);
            return soundId;
        } else {
            return (int) PreferenceStore.get(PreferenceStore.LAST_SOUND_ID);
        }
    }

    private void startPlayback(ISoundData soundData) {

        // Any existing player is stopped first so two players never overlap.
        if (soundPlayer != null) stopPlaybackQuick();

        soundPlayer = new SoundPlayer(this, buildSoundList(soundData), createPlayerListener());

        // Applies each effect's current level to the new player, keyed by the effect's preference
        // key.
        for (ISoundEffect effect : (List<ISoundEffect>) soundData.getEffects()) {
            soundPlayer.setVolume(effect.getPreferenceKey(), effect.getVolume());
        }
    }

    /**
     * Main sound first, then effects in list order; the casts rely on the data classes also
     * implementing Trackable.
     */
    private List buildSoundList(ISoundData soundData) {
        List soundList = new ArrayList();
        soundList.add((Trackable) soundData);
        for(ISoundEffect effect : (List<ISoundEffect>) soundData.getEffects()) {
            soundList.add((Trackable) effect);
        }

        return soundList;
    }

    private void stopPlayback(long duration) {
        if (soundPlayer != null) {
            // The argument is the duration passed to the player's stop, 500 ms from
            // stopPlaybackQuick. Nulling the field makes later calls do nothing.
            soundPlayer.stop(duration);
            soundPlayer = null;
        }
    }

    public void startTimerMinutes(int minutes, SleepTimerCallback callback) {
        // The long literal keeps the product in long arithmetic; 30 minutes gives 1,800,000 ms.
        long millis = minutes * 60000L;
        startTimer(millis, callback);
    }

    private void startTimer(long duration, SleepTimerCallback callback) {
        // cancelTimer clears the stored times, so they must be written again after it.
        // loadTimerPrefs then re-arms the warning for the new run.
        this.cancelTimer();
        PreferenceStore.set(PreferenceStore.TIMER_START_TIME, System.currentTimeMillis());
        PreferenceStore.set(PreferenceStore.TIMER_DURATION, duration);
        this.loadTimerPrefs();
        SoundService.timerCallback = callback;
        SoundService.timerDurationMillis = duration;
        // Ticks every 1000 ms.
        sleepTimer = new SleepTimerTick(this, this.timerDurationMillis, 1000);
        sleepTimer.start();
    }

    public void cancelTimer() {
        if (sleepTimer != null) sleepTimer.cancel();
        // Zeroed values make resumeTimer's expiry check fail, so a cancelled timer is not resumed.
        clearTimerPrefs();
        sleepTimer = null;
    }

    // Plays the gong once when the remaining time drops into the warning window.
    final void checkWarning(long millisRemaining) {
        // Integer division truncates. With warningSeconds 60, 60,999 ms left reads as 60 and
        // triggers. warned is set even when not playing, so a paused service plays no later gong.
        if (this.warningEnabled && !warned && warningSeconds >= (millisRemaining / 1000)) {
            warned = true;
            if (state == STATE_PLAYING) playGongBell();
        }
    }

    final void finish(final long fadeDuration) {
        // Stops the player with the given fade, removes the notification and ends the service.
        stopPlayback(fadeDuration);
        state = STATE_IDLE;
        stopForeground(true);
        stopSelf();
    }

    private void resumeTimer() {
        if (!isTimerRunning()) {
            // Example: start 1,000, duration 600,000, now 301,000 gives expiresAt 601,000 and
            // 300,000 ms left. The null callback replaces any static one until setTimerCallback is
            // called.
            long startTime = (long) PreferenceStore.get(PreferenceStore.TIMER_START_TIME);
            long duration = (long) PreferenceStore.get(PreferenceStore.TIMER_DURATION);
            long expiresAt = startTime + duration;
            if (expiresAt > System.currentTimeMillis()) {
                long timeLeft = expiresAt - System.currentTimeMillis();
                startTimer(timeLeft, null);
            }
        }
    }

    public boolean isTimerRunning() {
        // Non-null only between startTimer and cancelTimer or onDestroy.
        return (sleepTimer != null);
    }

    public long getTimerDurationMillis() {
        // The duration given to the latest startTimer, not the time left.
        return this.timerDurationMillis;
    }

    public void setEffectLevel(String key, int level) {
        // Does nothing when no player exists.
        if (soundPlayer != null) soundPlayer.setVolume(key, level);
    }

    private PlaybackListener createPlayerListener() {
        return new DefaultPlaybackListener();
    }

    public void setTimerCallback(SleepTimerCallback callback) {
        SoundService.timerCallback = callback;
    }

    public void stop() {
        // The player is paused rather than released, so onStartCommand can resume it for the same
        // sound.
        state = STATE_PAUSED;
        if (soundPlayer != null) soundPlayer.pause();
        stopForeground(true);
        stopSelf();
    }

    private void stopPlaybackQuick() {
        stopPlayback(500);
    }

    public void stopWithFadeOut() {
        finish(500);
    }

    private void clearTimerPrefs() {
        PreferenceStore.set(PreferenceStore.TIMER_START_TIME, 0L);
        PreferenceStore.set(PreferenceStore.TIMER_DURATION, 0L);
    }

    public void loadTimerPrefs() {
        // A stored -1 disables the warning. Any other value enables it and clears warned.
        warningSeconds = (int) PreferenceStore.get(PreferenceStore.WARNING_SECONDS);
        if (warningSeconds != -1) {
            warningEnabled = true;
            warned = false;
        } else {
            warningEnabled = false;
        }
    }

    private void playGongBell() {
        // Only one gong player is kept at a time.
        releaseGong();
        mediaPlayer = MediaPlayer.create(this, R.raw.gong_bell);
        mediaPlayer.setOnCompletionListener(new GongCompletionListener(this));
        mediaPlayer.start();
    }

    final void releaseGong() {
        if (mediaPlayer != null) {
            // Nulling after release makes repeated calls do nothing.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        stopPlaybackQuick();
        // The static timer would keep this dead service; its stored start and duration let the
        // next start resume it.
        if (sleepTimer != null) sleepTimer.cancel();
        sleepTimer = null;
        releaseGong();
        state = STATE_IDLE;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Start requests are ignored while playing, so a different sound id has no effect until
        // playback stops. The notification is built after currentSound is set because its intent
        // carries that sound's raw id. A paused player is resumed only for the sound it holds.
        if (state != STATE_PLAYING) {
            int soundId = getSoundIdFromIntent(intent);
            // Computed before currentSound is replaced, comparing the held sound with the
            // requested id.
            boolean sameSound = currentSound != null && currentSound.getRawId() == soundId;
            currentSound = SoundRepository.getInstance(this).getSound(soundId);
            Notification notification = buildNotification();
            startForeground(notificationId, notification);
            resumeTimer();

            if (state == STATE_PAUSED) {
                if (soundPlayer != null && sameSound) {
                    soundPlayer.play();
                } else {
                    startPlayback(currentSound);
                    soundPlayer.play();
                }
            } else {
                startPlayback(currentSound);
                soundPlayer.play();
            }

            state = STATE_PLAYING;
        }

        // START_STICKY lets the system recreate the service with a null intent, which is why
        // getSoundIdFromIntent falls back to the stored id.
        return Service.START_STICKY;
    }


    private Notification buildNotification(){
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setColor(this.getResources().getColor(R.color.notif_icon_background))
                .setSmallIcon(R.drawable.ic_notif_playing)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.notification_playing) + " " + getString(R.string.app_name));

        Intent resultIntent = new Intent(this, SoundActivity.class);
        resultIntent.putExtra(EXTRA_SOUND_RAW_ID, currentSound.getRawId());

        // FLAG_CANCEL_CURRENT replaces any earlier pending intent, so the extra always holds the
        // current sound id.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(pendingIntent);

        return builder.build();
    }


}
