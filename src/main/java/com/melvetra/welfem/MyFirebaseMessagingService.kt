/*
 * Receives Firebase Cloud Messaging pushes, shows them as notifications, and reports refreshed
 * registration tokens to the backend. onMessageReceived sends a data payload to handleData and
 * otherwise sends a notification payload to handleNotification. Both paths end in
 * sendNotification, which checks the notification permission, builds a notification that opens
 * MainActivity, and posts it under a shared group with a summary. onNewToken passes a token on to
 * sendDeviceToken only after the main screen has been shown and an API token is stored. The upload
 * then runs on serviceScope.
 */
package com.melvetra.welfem

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.media.RingtoneManager
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.melvetra.welfem.api.library.DataApi
import com.melvetra.welfem.util.AppPreference
import com.melvetra.welfem.util.CryptoHelper
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MyFirebaseMessagingService : FirebaseMessagingService() {
    /**
     * Uses the IO dispatcher so the network call in sendDeviceToken runs off the main thread,
     * after the calling method has returned.
     */
    private val serviceScope = CoroutineScope(Dispatchers.IO + Job())

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "From: ${remoteMessage.from}")

        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            Log.d(TAG, "Message data payload: ${remoteMessage.data}")
            // Returning here means a message that carries both payloads shows only the
            // notification built from its data map.
            handleData(remoteMessage.data)
            return
        }

        // Check if message contains a notification payload.
        remoteMessage.notification?.let {
            val content = it.body
            Log.d(TAG, "Message Notification Body: $content")
            handleNotification(it)
        }
    }
    /**
     * Called if it is determined that the device registration token has changed.
     *
     * @param token The new token.
     */
    override fun onNewToken(token: String) {
        Log.d(TAG, "Refreshed token: $token")

        // A token that arrives before both checks pass is dropped by this method.
        if (!AppPreference.getIsMainShown(this)) {
            // チュートリアル表示後、APIトークン発行後に登録に向かう
            return
        }
        if (AppPreference.getApiToken(this) == null) {
            // APIトークン発行後に登録に向かう
            return
        }
        sendDeviceToken(token)
    }

    private fun sendDeviceToken(token: String) {
        val context = this@MyFirebaseMessagingService
        // DataApi is built with a fresh one-time key from CryptoHelper on every send.
        val key = CryptoHelper.getOneTimeToken(context)
        val dataApi = DataApi("api.service.example", key)

        serviceScope.launch {
            val info = dataApi.sendDeviceToken(token)
            // The token is written to preferences only when sendDeviceToken returns null. A
            // non-null result leaves the stored value unchanged.
            if (info == null) {
                AppPreference.setFcmToken(context, token)
            }
        }
    }

    private fun handleData(data: Map<String, String>) {
        for ((k, v) in data) {
            Log.d(TAG, "key: $k, value: $v")
        }

        // Missing "title" or "body" keys reach sendNotification as null.
        sendNotification(
            data[KEY_TITLE],
            data[KEY_BODY]
        )
    }

    private fun handleNotification(notification: RemoteMessage.Notification) {
        // A notification payload without a body shows nothing, even if it has a title.
        if (notification.body != null) {
            sendNotification(notification.title, notification.body)
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private fun sendNotification(title: String?, messageBody: String?) {
        val context = this@MyFirebaseMessagingService
        // check permission
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.POST_NOTIFICATIONS) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            // not allowed
            return
        }

        val intent = Intent(context, MainActivity::class.java).apply {
            // CLEAR_TOP reuses an existing MainActivity by clearing the activities above it rather
            // than stacking another copy.
            flags =
                (Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or
                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
            action = PUSH_NOTIFICATION_ACTION
        }

        // Every notification uses request code ID_NOTIFICATION and an equal intent, so all of them
        // resolve to the same PendingIntent.
        val pendingIntent = PendingIntent.getActivity(
            context, ID_NOTIFICATION, intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val builder = NotificationCompat.Builder(context, CHANNEL_DEFAULT)
            .setContentTitle(title)
            .setContentText(messageBody)
            .setStyle(NotificationCompat.BigTextStyle().bigText(messageBody))
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)
            .setSmallIcon(R.drawable.ic_stat_logo)
            .setGroup(NOTIFICATION_GROUP_ID)
            .setWhen(System.currentTimeMillis())

        val notificationManager = NotificationManagerCompat.from(context)
        // Registering an existing channel id again is allowed, so doing it on every message makes
        // sure the channel exists before notify.
        val channel = NotificationChannel(
            CHANNEL_DEFAULT,
            getString(R.string.notification_channel_title),
            NotificationManager.IMPORTANCE_DEFAULT
        )
        notificationManager.createNotificationChannel(channel)

        // push multi message
        notificationManager.notify(System.currentTimeMillis().toInt(), builder.build())
        // summary check
        if (notificationManager.getNotificationChannelGroup(NOTIFICATION_GROUP_ID) == null) {
            // The summary always uses ID_NOTIFICATION, so a later summary replaces the earlier one
            // instead of adding another.
            notificationManager.notify(ID_NOTIFICATION, createSummaryNotification())
        }
    }

    /**
     * Carries only an icon and the group-summary flag, so it acts as the collapsed entry for the
     * group.
     */
    private fun createSummaryNotification(): Notification {
        val context = this@MyFirebaseMessagingService
        return NotificationCompat.Builder(context, CHANNEL_DEFAULT)
            .setSmallIcon(R.drawable.ic_stat_logo)
            .setGroup(NOTIFICATION_GROUP_ID)
            .setGroupSummary(true)
            .build()
    }

    companion object {
        private const val TAG = "MyFirebaseMsgService"
        private const val KEY_TITLE = "title"
        private const val KEY_BODY = "body"

        const val CHANNEL_DEFAULT = "channel_default"
        /**
         * Shared by the PendingIntent request code and the summary notification id.
         */
        const val ID_NOTIFICATION = 0

        const val NOTIFICATION_GROUP_ID = "tonden_notification_group"
        const val PUSH_NOTIFICATION_ACTION = "FCM"
    }
}
