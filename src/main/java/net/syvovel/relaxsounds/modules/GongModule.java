/*
 * Plays a gong once per timer run, when the remaining time drops to the configured number of
 * minutes and sounds are playing. When the config reports the feature unavailable, the constructor
 * returns early: the context stays null and no timer listener is registered. Otherwise it reads
 * the stored gong minutes and subscribes to timer ticks. The gongPlayed flag blocks repeat plays
 * on later ticks and is cleared when the timer resets or ends, or when the gong time changes. The
 * chosen sound is stored as a resource name and resolved back to a raw resource ID each time the
 * gong plays.
 */
package net.syvovel.relaxsounds.modules;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;

import app.purchase.NatureSoundsConfig;

import app.support.Analytics;
import app.support.Prefs;

import analytics.AnalyticsEvent;

import player.MediaPlayerFactory;
import player.PlayerException;

import api.GongApi;

import net.syvovel.naturesounds.R;

/**
 * Implementation of the {@link GongApi} module.
 * Handles the playback of a gong sound by controlling a {@link MediaPlayer} instance.
 * Listens to the {@link TimerModule} ticks to check the time remaining
 * and plays the gong if needed while sounds are playing.
 */
class GongModule implements GongApi {

    private Context context;
    private MediaPlayer gongPlayer;
    private boolean gongPlayed = false;
    private int gongTime;
    private boolean available = false;
    private boolean gongEnabled = false;

    GongModule(Context context) {
        this.available = NatureSoundsConfig.getInstance().isAvailable();

        if (!available) {
            return;
        }
        this.context = context;
        this.gongTime = Prefs.getValue(Prefs.GONG_TIME_BEFORE_TIMER_ELAPSED);
        updateGongEnabled();

        ModulesManager.getInstance().getTimer().addListener(new TimerModule.TimerListener() {
            @Override
            public void onTimerTick(int time) {

                checkGongTime(time);
            }

            @Override
            public void onTimerReset() {

                gongPlayed = false;
            }

            @Override
            public void onTimerEnd() {

                gongPlayed = false;
            }
        });
    }

    @Override
    public boolean isAvailable() {
        return this.available;
    }

    private void checkGongTime(long time) {
        if (!gongEnabled) {
            return;
        }
        // Minutes are converted to milliseconds in long arithmetic. Example: gongTime 5 gives
        // 300000, so the first tick with 300000 ms or less remaining triggers the gong.
        if (!gongPlayed && this.gongTime * 60000L >= time) {
            // The flag is set even when playback is paused, so a missed gong is not retried later
            // in the same timer run.
            gongPlayed = true;

            if (ModulesManager.getInstance().getPlayback().isPlaying()) {
                playGong();
            }
        }
    }

    private void playGong() {
        // The previous player is released first so that each gong does not leave an old
        // MediaPlayer behind.
        releasePlayer();
        gongPlayer = MediaPlayerFactory.create(this.context, getGongResourceId(), true,
                new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                        final var msg = "Gong media player onError what: " + what + " extra: " + extra;
                        Analytics.logException(new PlayerException(msg));
                        // Returning true marks the error as handled, so MediaPlayer does not go on
                        // to call its completion listener.
                        return true;
                    }
                });
        gongPlayer.start();
        Analytics.logEvent(AnalyticsEvent.GONG_PLAYED);
    }

    // Checks if the gong time enables the gong.
    private void updateGongEnabled() {
        // Any value of 0 or less disables the gong, including the -1 "off" value.
        gongEnabled = gongTime != -1 && gongTime > 0;
    }

    @Override
    public void saveGongSound(int resId) {
        // A resource ID of 0 is never valid, so it is ignored instead of being looked up.
        if (resId == 0) {
            return;
        }
        // getResourceName returns a fully qualified "package:type/entry" name, which getIdentifier
        // in getGongResourceId accepts as it stands.
        final var resourceName = context.getResources().getResourceName(resId);

        Prefs.putValue(Prefs.SELECTED_GONG_SOUND, resourceName);
    }

    @Override
    public boolean isGongEnabled() {
        return this.gongEnabled;
    }

    @Override
    public void setGongTime(int minutes) {
        this.gongTime = minutes;
        Prefs.putValue(Prefs.GONG_TIME_BEFORE_TIMER_ELAPSED, minutes);
        updateGongEnabled();
        gongPlayed = false;
        // -1 is treated as switching the gong off, so it logs a separate analytics event.
        if (minutes != -1) {
            Analytics.logTimedEventWithParams(AnalyticsEvent.GONG_TIME_SET, String.valueOf(minutes), minutes);
        } else {
            Analytics.logEvent(AnalyticsEvent.GONG_TURNED_OFF);
        }
    }

    public int getGongResourceId() {
        final var name = Prefs.getValue(Prefs.SELECTED_GONG_SOUND);
        // A missing name, or one that no longer resolves (getIdentifier returns 0), falls back to
        // the default bell.
        if (TextUtils.isEmpty(name)) {
            return R.raw.gong_bell;
        }
        final var resourcePkg = "net.syvovel.naturesounds";
        var id = context.getResources().getIdentifier(name, "raw", resourcePkg);
        if (id > 0) {
            return id;
        }
        return R.raw.gong_bell;
    }

    private void releasePlayer() {
        if (gongPlayer != null) {
            gongPlayer.reset();
            gongPlayer.release();
            gongPlayer = null;
        }
    }
}
