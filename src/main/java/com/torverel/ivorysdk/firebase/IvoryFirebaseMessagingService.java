/*
 * Receives Firebase Cloud Messaging callbacks and hands them to native code through JNI methods.
 * Each incoming message becomes one JSON string with an optional "data" object built from the
 * message's key/value map and an optional "notification" object of display fields, which is passed
 * to OnMessageReceived. A new registration token goes unchanged to OnNewTokenNative.
 */
package com.torverel.ivorysdk.firebase;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class IvoryFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a data payload.
        JSONObject messagePayload = new JSONObject();

        // A message with neither part still reaches native code, as "{}". A JSONException here
        // drops only the "data" key.
        if (remoteMessage.getData().size() > 0) {
            try {
                messagePayload.put("data", new JSONObject(remoteMessage.getData()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            try {
                JSONObject notificationSection = new JSONObject();
                // Getters may return null, and org.json's put removes the key for a null value, so
                // absent fields are simply missing from the section.
                notificationSection.put("title", notification.getTitle());
                notificationSection.put("body", notification.getBody());
                notificationSection.put("icon", notification.getIcon());
                notificationSection.put("sound", notification.getSound());
                notificationSection.put("notification_count", notification.getNotificationCount());
                notificationSection.put("click_action", notification.getClickAction());

                messagePayload.put("notification", notificationSection);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        OnMessageReceived(messagePayload.toString());
    }

    @Override
    public void onNewToken(String token) {
        OnNewTokenNative(token);
    }

    // Implemented in native code.
    private native void OnNewTokenNative(String token);

    private native void OnMessageReceived(String payload);
}
