/*
 * Builds and posts the single media-style playback notification with ID 1, and handles its action
 * buttons. Each build reflects the current playback and timer state. It registers itself as a
 * timer listener on construction, so timer ticks refresh the remaining time shown in the subtext.
 * createBuilder always makes a fresh builder whose actions match the play/pause and timer state,
 * and it marks the notification visible; hide, clearing, stop and timer end remove it. On API 24
 * and above each tick updates the subtext with the formatted remaining time. Older versions show a
 * fixed "timer is set" text and rebuild only while the timer is not yet shown as active.
 */
package net.syvovel.relaxsounds.modules;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import app.support.Analytics;
import app.support.TimeFormatter;

import analytics.AnalyticsEvent;

import net.syvovel.naturesounds.R;
import net.syvovel.relaxsounds.SoundActivity;
import net.syvovel.relaxsounds.receivers.NotificationActionsReceiver;

import api.NotificationApi;

/**
 * Implementation of the {@link NotificationApi} module.
 * Builds and manages a {@link android.app.Notification} using {@link NotificationCompat.Builder}.
 * Uses {@link TimerModule} to update the notification timer.
 * Uses {@link PlaybackModule} to update the notification state.
 * Used by {@link net.syvovel.relaxsounds.modules.SoundService} to show a notification.
 */
class NotificationModule implements NotificationApi, TimerModule.TimerListener {

    /**
     * The last built builder. updateTimer reuses it to change only the subtext once the timer is
     * shown as active.
     */
    private NotificationCompat.Builder builder;
    private Context context;
    /**
     * Set by createBuilder and cleared by hide and onCleared. Ticks are ignored while it is false,
     * so a dismissed notification is not posted again.
     */
    private boolean visible;
    /**
     * Records whether the last build showed the running-timer actions. This decides between a full
     * rebuild and a subtext-only update.
     */
    private boolean timerActive = false;

    NotificationModule(Context context) {
        this.context = context.getApplicationContext();
        getTimer().addListener(this);
    }

    /**
     * Action order matters: MediaStyle's compact view shows indices 0 and 1, which are the play or
     * pause button followed by stop.
     */
    private void updateActions(final NotificationCompat.Builder notificationBuilder) {
        if (getPlayback().isPlaying()) {
            notificationBuilder.setContentText(context.getString(R.string.notification_sounds_playing));
            notificationBuilder.addAction(R.drawable.ic_notification_pause,
                    getText(R.string.notification_pause),
                    NotificationActionsReceiver.getPauseIntent(context));
            notificationBuilder.setSmallIcon(R.drawable.ic_notification_small_playing);
        } else {
            notificationBuilder.setContentText(context.getString(R.string.notification_sounds_paused));
            notificationBuilder.addAction(R.drawable.ic_notification_play,
                    getText(R.string.notification_play),
                    NotificationActionsReceiver.getPlayIntent(context));
            notificationBuilder.setSmallIcon(R.drawable.ic_notification_small_paused);
        }

        notificationBuilder.addAction(R.drawable.ic_notification_stop,
                getText(R.string.notification_stop),
                NotificationActionsReceiver.getStopIntent(context));

        if (getTimer().isRunning()) {
            notificationBuilder.addAction(R.drawable.ic_notification_timer_cancel,
                    getText(R.string.notification_cancel_timer),
                    NotificationActionsReceiver.getCancelTimerIntent(context));
            notificationBuilder.setSubText(getTimerText(getTimer().getTimeRemaining()));
            this.timerActive = true;
        } else {
            notificationBuilder.addAction(R.drawable.ic_notification_timer,
                    getText(R.string.notification_set_timer),
                    NotificationActionsReceiver.getSetTimerIntent(context));
            notificationBuilder.setSubText(getText(R.string.notification_timer_not_set));
            this.timerActive = false;
        }

        notificationBuilder.addAction(R.drawable.ic_notification_blank,
                getText(R.string.notification_stop),
                null);
    }

    private void cancelNotification() {
        getNotificationManager().cancel(getId());
    }

    private NotificationCompat.Builder createBuilder() {
        this.visible = true;
        // The channel ID is a fixed string and has to match the notification channel registered
        // for the app.
        final var builder = new NotificationCompat.Builder(this.context, "channel_sounds");
        final var resources = context.getResources();

        builder
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setColor(ContextCompat.getColor(context, R.color.notif_icon_background))
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle().setShowActionsInCompactView(0, 1))
                .setContentTitle(context.getString(R.string.app_name))
                .setWhen(0L)
                .setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.ic_notification_large_colored));

        updateActions(builder);

        final var intent = new Intent(context, SoundActivity.class);
        intent.putExtra("EXTRA_OPENED_FROM_NOTIFICATION", true);

        // FLAG_CANCEL_CURRENT replaces any earlier pending intent, so the extra is always current.
        // FLAG_IMMUTABLE is required for apps targeting API 31 and above.
        final var contentIntent = PendingIntent.getActivity(this.context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        builder.setContentIntent(contentIntent);
        builder.setDeleteIntent(NotificationActionsReceiver.getClearIntent(this.context));

        return builder;
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private PlaybackModule getPlayback() {
        return ModulesManager.getInstance().getPlayback();
    }

    private String getText(int resId) {
        return context.getResources().getString(resId);
    }

    private String getTimerText(int timeMs) {
        // Only on API 24 and above is the exact remaining time formatted; older versions get a
        // fixed "timer is set" string.
        if (isAtLeastNougat()) {
            return TimeFormatter.formatDuration(timeMs);
        } else
            return getText(R.string.notification_timer_is_set);
    }

    private TimerModule getTimer() {
        return ModulesManager.getInstance().getTimer();
    }

    /**
     * Checks if the android SDK version is at least version 24 also known as Nougat.
     *
     * @return true if the version is at least 24, false otherwise.
     */
    private boolean isAtLeastNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    private void updateTimer(int time) {
        // Example: on the first tick after the timer starts, timerActive is false, so a full
        // rebuild adds the cancel-timer action and sets the flag. The next tick, at 59000 ms, only
        // replaces the subtext.
        if (!this.timerActive) {
            this.builder = createBuilder();
        } else {
            this.builder.setSubText(getTimerText(time));
        }
        postNotification(this.builder);
    }

    /**
     * Posts the notification if notifications are enabled.
     *
     * @param builder the notification builder
     */
    private void postNotification(NotificationCompat.Builder builder) {
        // Check if notifications are enabled.
        final var notificationManager = NotificationManagerCompat.from(context);
        // When the user has disabled notifications, posting is skipped, but the builder and the
        // visible flag have already been updated.
        if (!notificationManager.areNotificationsEnabled()) {
            return;
        }

        getNotificationManager().notify(getId(), builder.build());
    }

    private void notifyIfNeeded() {
        // Pre-Nougat path: once the timer is shown as active, the fixed subtext needs no per-tick
        // rebuild.
        if (this.timerActive) {
            return;
        }
        this.builder = createBuilder();
        postNotification(this.builder);
    }

    @Override
    public void onCleared() {
        this.visible = false;
        Analytics.logEvent(AnalyticsEvent.NOTIFICATION_CLEARED);
    }

    @Override
    public void update() {
        this.builder = createBuilder();
        postNotification(this.builder);
    }

    @Override
    public int getId() {
        return 1;
    }

    @Override
    public void onStopClicked() {
        getTimer().cancel();
        getPlayback().pause();
        // After stopping, the notification is removed outright, whereas onPauseClicked rebuilds it
        // to show the play action.
        cancelNotification();
        Analytics.logEventWithParams(AnalyticsEvent.NOTIFICATION_CLICKED, "STOP");
    }

    @Override
    public Notification build() {
        this.builder = createBuilder();
        return this.builder.build();
    }

    @Override
    public void hide() {
        this.visible = false;
        getNotificationManager().cancel(getId());
    }

    @Override
    public void onPauseClicked() {
        getPlayback().pause();
        update();
        Analytics.logEventWithParams(AnalyticsEvent.NOTIFICATION_CLICKED, "PAUSE");
    }

    @Override
    public void onPlayClicked() {
        // This method does not call update, unlike onPauseClicked, so the shown actions are not
        // rebuilt here.
        getPlayback().play();
        Analytics.logEventWithParams(AnalyticsEvent.NOTIFICATION_CLICKED, "PLAY");
    }

    @Override
    public void onCancelTimerClicked() {
        getTimer().cancel();
        Analytics.logEventWithParams(AnalyticsEvent.NOTIFICATION_CLICKED, "CANCEL TIMER");
    }

    @Override
    public void onTimerEnd() {
        // When the timer ends, the notification is removed; this is not the path that clears the
        // visible flag.
        cancelNotification();
    }

    // region TimerModule.TimerListener implementation

    @Override
    public void onTimerReset() {
        this.builder = createBuilder();
        update();
    }

    @Override
    public void onTimerTick(int time) {
        // Skips work once the notification has been hidden or cleared, until the next
        // createBuilder call marks it visible again.
        if (!this.visible) {
            return;
        }

        if (isAtLeastNougat()) {
            updateTimer(time);
        } else {
            notifyIfNeeded();
        }
    }

    // endregion
}
