/*
 * Resets the stored alarm-running flag of all seven notification types to false and then calls
 * NotificationUtil.setAlarmManager. The reset comes first so that the rescheduling call sees no
 * alarm marked as running.
 */
package com.melvetra.welfem.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.melvetra.welfem.util.LocalNotificationPreference
import com.melvetra.welfem.util.NotificationUtil
import com.melvetra.welfem.view.appmenu.notification.LocalNotificationType

class BootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {

        // A null context skips both the reset and the rescheduling. The intent is never examined,
        // so any broadcast delivered here has the same effect.
        context?.let {
            // アラーム再設定のため、アラームが起動中か否かのステータス初期化
            LocalNotificationPreference.setAlarmRunning(context, LocalNotificationType.PERIOD.key, false)
            LocalNotificationPreference.setAlarmRunning(context, LocalNotificationType.OVULATION.key, false)
            LocalNotificationPreference.setAlarmRunning(context, LocalNotificationType.RECORD_DAILY_BODY_TEMPERATURE.key, false)
            LocalNotificationPreference.setAlarmRunning(context, LocalNotificationType.RECORD_DAILY_WEIGHT.key, false)
            LocalNotificationPreference.setAlarmRunning(context, LocalNotificationType.RECORD_PERIOD.key, false)
            LocalNotificationPreference.setAlarmRunning(context, LocalNotificationType.DIET_WEEK.key, false)
            LocalNotificationPreference.setAlarmRunning(context, LocalNotificationType.RECORD_EMA.key, false)
            // アラーム再設定
            NotificationUtil.setAlarmManager(context)
        }
    }
}
