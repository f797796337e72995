/*
 * Receives push messages and turns each into a notification posted with the same fixed id, after
 * first checking whether posting notifications is permitted and returning early if not. New tokens
 * are handed to sendDeviceToken after the superclass call.
 */
package com.melvetra.welfem.service;

import android.util.Log;

import com.melvetra.welfem.util.NotificationUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class CustomFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = CustomFirebaseMessagingService.class.getSimpleName();
    private static final int ID_PUSH_NOTIFICATION = 202307;
    private static final String DATA_DEFAULT = "default";
    private static final String DATA_MESSAGE = "message";

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        sendDeviceToken(token);
    }

    private void sendDeviceToken(String token) {
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.d(TAG, "--- start onMessageReceived ---");
        // 通知不可の場合には、通知させずに処理を抜ける
        if (!NotificationUtil.isPostingNotificationPermitted(this)) {
            Log.d(TAG, "通知未許可と判断、処理終了");
            return;
        }

        // A data payload takes priority over the notification payload; within the data, the
        // default key is preferred over message, and the title stays null for data messages.
        String title = null;
        String body = null;
        if (message.getData().size() > 0) {
            Map<String, String> dataBody = message.getData();
            if (dataBody.containsKey(DATA_DEFAULT)) {
                body = dataBody.get(DATA_DEFAULT);
            } else {
                body = dataBody.get(DATA_MESSAGE);
            }
        } else if (message.getNotification() != null) {
            title = message.getNotification().getTitle();
            body = message.getNotification().getBody();
        }
        // A missing body becomes the empty string, e.g. for a data payload that has neither the
        // default nor the message key.
        NotificationUtil.send(this, ID_PUSH_NOTIFICATION, title, body == null ? "" : body);
    }
}
