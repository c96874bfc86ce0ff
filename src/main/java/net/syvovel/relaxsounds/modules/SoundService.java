/*
 * Started and bound Android service that owns the SoundPlayer and keeps it in the foreground with
 * the playback notification. onStartCommand promotes the service to foreground, creates the player
 * from the playback module's current sounds if needed, and starts it. The other methods pause,
 * fade out or stop the player, or change tracks and volumes while a player exists. isPlaying
 * reflects the int play state, so before the first successful start command it reports false and
 * the track calls do nothing. Clients reach the instance through SoundBinder.
 */
package net.syvovel.relaxsounds.modules;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import app.purchase.SoundTrack;

import ads.ActivityAdsHelper;

import player.DefaultPlayerConfig;
import player.PlayerConfig;
import player.SoundPlayer;

import data.TrackLevel;

/**
 * Provides playback capabilities to the application.
 * Manages the playback sounds directly delegating to {@link SoundPlayer}.
 */
public class SoundService extends Service {

    private SoundPlayer player;
    /**
     * 0 means idle, paused, faded out or stopped with delay, 1 means playing, 2 means stopped by
     * stopAll. Only 1 counts as playing.
     */
    private int playState;
    private final IBinder binder;

    public SoundService() {
        this.playState = 0;
        this.binder = new SoundBinder();
    }

    private PlayerConfig createPlayerConfig() {
        return new DefaultPlayerConfig();
    }

    private void startPlayer() {
        // An existing player is first released with the 500 ms fade, so two players never run at
        // once.
        if (player != null) {
            stopPlayer();
        }
        this.player = new SoundPlayer(this, createPlayerConfig());

        var sounds = ModulesManager.getInstance().getPlayback().getSounds();

        for (final TrackLevel sound : sounds) {
            // Ad-free users get each sound at a fixed level of 10 instead of its stored level.
            // Example: a stored level of 4 plays at 10 when ad-free and at 4 otherwise.
            final var level = ActivityAdsHelper.getInstance(this).isAdFree() ? 10 : sound.getVolume();
            player.addSound(sound.getTrack(), level);
        }
    }

    private void stopPlayer() {
        releasePlayer(500);
    }

    private void releasePlayer(long duration) {
        if (player == null) {
            return;
        }
        player.release(duration);
        // After release the field is null, so the add, remove and volume calls do nothing until a
        // player is created again.
        player = null;
    }

    public void pausePlayer() {
        if (player != null) {
            player.pause();
        }
        playState = 0;
    }

    public void fadeOutPlayer(long duration) {
        releasePlayer(duration);
        playState = 0;
    }

    public boolean isPlaying() {
        return playState == 1;
    }

    public void stopAll() {
        // State 2 marks a stop from stopAll; isPlaying still reports false for it.
        playState = 2;
        if (player != null) {
            player.clearSounds();
            player = null;
        }
        stopForeground(true);
        stopSelf();
    }

    public void addSound(SoundTrack soundTrack, int level) {
        if (player != null) {
            player.addSound(soundTrack, level);
        }
    }

    public void stopWithDelay(long duration) {
        releasePlayer(duration);
        playState = 0;
        stopForeground(true);
        stopSelf();
    }

    public void removeSound(SoundTrack soundTrack) {
        if (player != null) {
            player.removeSound(soundTrack);
        }
    }

    public void setVolume(SoundTrack track, int volume) {
        if (player != null) {
            player.setVolume(track.getKey(), volume);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public void onDestroy() {
        stopPlayer();
        playState = 0;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (isPlaying()) {
            // Repeated start requests while playing return at once, keeping the current player and
            // notification.
            return START_STICKY;
        }

        var notificationApi = ModulesManager.getInstance().getNotification();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // On API 31 and above, the system may refuse to start a foreground service from the
            // background. In that case the method returns without starting the player, and
            // playState keeps its previous value.
            try {
                startForeground(
                        notificationApi.getId(),
                        notificationApi.build(),
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } catch (ForegroundServiceStartNotAllowedException e) {
                return START_STICKY;
            }
        } else {
            startForeground(notificationApi.getId(), notificationApi.build());
        }

        if (player == null) {
            startPlayer();
        }
        // The player is started only after the service is in the foreground.
        player.play();
        this.playState = 1;
        return START_STICKY;
    }

    public class SoundBinder extends Binder {
        /**
         * Hands bound clients this service instance, so they call its methods directly in the same
         * process.
         */
        SoundService getService() {
            return SoundService.this;
        }
    }
}
