/*
 * Builds the PendingIntents the playback notification attaches to its buttons and routes each one
 * back into the notification module when it fires. Each button's intent targets this receiver with
 * its own action string. onReceive matches that string to the corresponding NotificationApi
 * callback. The set-timer button instead opens SoundActivity with an extra asking for the timer
 * dialog.
 */
package net.syvovel.relaxsounds.receivers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.syvovel.relaxsounds.SoundActivity;
import net.syvovel.relaxsounds.modules.ModulesManager;

import api.NotificationApi;

/**
 * Receives the actions of the playback notification and hands each to the notification module.
 * Setting a timer opens the scene screen with its timer dialog instead.
 */
public class NotificationActionsReceiver extends BroadcastReceiver {

    private static final String ACTION_PLAY = "net.syvovel.relaxsounds.action.PLAY";
    private static final String ACTION_PAUSE = "net.syvovel.relaxsounds.action.PAUSE";
    private static final String ACTION_STOP = "net.syvovel.relaxsounds.action.STOP";
    private static final String ACTION_CANCEL_TIMER = "net.syvovel.relaxsounds.action.CANCEL_TIMER";
    private static final String ACTION_CLEAR = "net.syvovel.relaxsounds.action.CLEAR";

    private static PendingIntent getActionIntent(Context context, String action) {
        final Intent intent = new Intent(context, NotificationActionsReceiver.class).setAction(action);
        // All actions share request code 0. The action strings alone keep the PendingIntents
        // apart, since intents that differ in action don't match. FLAG_UPDATE_CURRENT reuses an
        // existing one, and FLAG_IMMUTABLE stops its holder from changing the intent.
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static PendingIntent getPlayIntent(Context context) {
        return getActionIntent(context, ACTION_PLAY);
    }

    public static PendingIntent getPauseIntent(Context context) {
        return getActionIntent(context, ACTION_PAUSE);
    }

    public static PendingIntent getStopIntent(Context context) {
        return getActionIntent(context, ACTION_STOP);
    }

    public static PendingIntent getCancelTimerIntent(Context context) {
        return getActionIntent(context, ACTION_CANCEL_TIMER);
    }

    public static PendingIntent getClearIntent(Context context) {
        return getActionIntent(context, ACTION_CLEAR);
    }

    /**
     * An activity, not a broadcast: a receiver may not open a screen from a notification action.
     */
    public static PendingIntent getSetTimerIntent(Context context) {
        // NEW_TASK is needed to start an activity from outside one. SINGLE_TOP reuses a
        // SoundActivity already on top, which then receives the extra through onNewIntent instead
        // of opening a second copy.
        final Intent intent = new Intent(context, SoundActivity.class)
                .putExtra("EXTRA_OPEN_TIMER_DIALOG", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 1 keeps this activity intent apart from the broadcasts, which all use code
        // 0.
        return PendingIntent.getActivity(context, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final NotificationApi notification = ModulesManager.getInstance().getNotification();
        // An unknown or null action falls through every branch and does nothing.
        final String action = intent.getAction();
        if (ACTION_PLAY.equals(action)) {
            notification.onPlayClicked();
        } else if (ACTION_PAUSE.equals(action)) {
            notification.onPauseClicked();
        } else if (ACTION_STOP.equals(action)) {
            notification.onStopClicked();
        } else if (ACTION_CANCEL_TIMER.equals(action)) {
            notification.onCancelTimerClicked();
        } else if (ACTION_CLEAR.equals(action)) {
            notification.onCleared();
        }
    }
}
