/*
 * Keeps a playing flag and a bound SoundService reference; the constructor binds, and the
 * connection fills or clears service. play starts the service in the foreground and tells the
 * single listener. pause, stopPlayback and release share stop and differ only in fade length.
 * Sound edits and volume changes go straight to the service and are dropped while it isn't bound.
 * The sound list comes from the effects module.
 */
package net.syvovel.relaxsounds.modules;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import app.purchase.SoundTrack;

import data.TrackLevel;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Implementation of the {@link PlaybackModule}.
 * Plays the sounds of the selected scene in {@link SoundService}: play starts the service, which
 * loads the sounds from the effects module; the other calls reach the running service through its
 * binder.
 */
class PlaybackModuleImpl implements PlaybackModule {

    /**
     * Fade-out of a pause, and the longer one when the sleep timer stops playback.
     */
    private static final long PAUSE_FADE_MS = 500;
    private static final long STOP_FADE_MS = 3000;

    private final Context context;
    private final SoundsProvider soundsProvider;
    private PlaybackListener listener;
    private SoundService service;
    private boolean playing = false;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((SoundService.SoundBinder) binder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    PlaybackModuleImpl(Context context, EffectsModule effectsModule) {
        // The application context is kept so the binding outlives any one activity and release
        // unbinds from the same context.
        this.context = context.getApplicationContext();
        this.soundsProvider = effectsModule;
        // service stays null until onServiceConnected arrives, so sound and volume calls made
        // right after construction are skipped.
        this.context.bindService(getServiceIntent(), connection, Context.BIND_AUTO_CREATE);
    }

    private Intent getServiceIntent() {
        return new Intent(context, SoundService.class);
    }

    private void stop(long fadeDuration) {
        // The flag changes even when the service isn't bound, so isPlaying reflects the request
        // rather than the audio.
        this.playing = false;
        if (service != null) {
            service.stopWithDelay(fadeDuration);
        }
        if (listener != null) {
            listener.onPlaybackPaused();
        }
    }

    @Override
    public Set<TrackLevel> getSounds() {
        // Returns a fresh LinkedHashSet each time, so callers can change it freely. The provider's
        // order is kept and duplicates collapse.
        return new LinkedHashSet<>(soundsProvider.getSoundsList());
    }

    @Override
    public boolean isPlaying() {
        return this.playing;
    }

    /**
     * One listener at a time: a new one replaces the last, null removes it.
     */
    @Override
    public void addListener(PlaybackListener listener) {
        this.listener = listener;
    }

    @Override
    public void play() {
        this.playing = true;
        // The service is started as well as bound, so it keeps running once playback begins.
        ContextCompat.startForegroundService(context, getServiceIntent());
        if (listener != null) {
            listener.onPlaybackStarted();
        }
    }

    @Override
    public void pause() {
        stop(PAUSE_FADE_MS);
    }

    @Override
    public void stopPlayback() {
        stop(STOP_FADE_MS);
    }

    @Override
    public void release() {
        // Zero fade for an immediate stop before unbinding. service is cleared here because
        // onServiceDisconnected is not called for an unbind.
        stop(0);
        context.unbindService(connection);
        service = null;
    }

    @Override
    public void clearSounds() {
        // Unlike stop, clearing does not notify the listener.
        this.playing = false;
        if (service != null) {
            service.stopAll();
        }
    }

    @Override
    public void addSound(TrackLevel level) {
        // While the service is unbound, the sound is silently not added.
        if (service != null) {
            service.addSound(level.getTrack(), level.getVolume());
        }
    }

    @Override
    public void removeSound(TrackLevel level) {
        if (service != null) {
            service.removeSound(level.getTrack());
        }
    }

    @Override
    public void setVolume(SoundTrack track, int volume) {
        if (service != null) {
            service.setVolume(track, volume);
        }
    }

    @Override
    public void onBannerShown() {
    }

    @Override
    public void onBannerHidden() {
    }
}
