/*
 * Declares the notification's id, building, refresh and hiding, plus one callback per playback
 * action and one for clearing it.
 */
package api;

import android.app.Notification;

/**
 * The playback notification and the actions it offers.
 */
public interface NotificationApi {
    int getId();

    Notification build();

    void update();

    void hide();

    void onPlayClicked();

    void onPauseClicked();

    void onStopClicked();

    void onCancelTimerClicked();

    void onCleared();
}
