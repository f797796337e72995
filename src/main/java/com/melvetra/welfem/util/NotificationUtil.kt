/*
 * Schedules, cancels and posts local reminder notifications through AlarmManager and the
 * notification system. setAlarmManager runs setFireAlarm once for each of seven reminder types.
 * Each run reads flags kept by LocalNotificationPreference, builds a broadcast PendingIntent to
 * NotificationReceiver, works out the trigger time with getAlarmCalender, then arms or cancels a
 * one-shot wake-up alarm and records the outcome as that type's running flag. sendNotification
 * posts a notification whose tap opens MainActivity and then calls setAlarmManager, so every
 * posting also re-arms any type whose running flag is clear. alarmAllCancel passes a PendingIntent
 * for each of the seven types to cancel and clears every running flag.
 */
package com.melvetra.welfem.util

import android.Manifest
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.melvetra.welfem.MainActivity
import com.melvetra.welfem.R
import com.melvetra.welfem.receiver.NotificationReceiver
import com.melvetra.welfem.view.appmenu.notification.LocalNotificationType
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.util.Calendar
import java.util.Locale

class NotificationUtil {
    companion object {
        const val TAG = "NotificationUtil"

        /**
         * Each value becomes the Intent type in createIntent. Android compares intent types when
         * matching PendingIntents, so the type is part of what identifies each reminder's
         * broadcast, along with the request code.
         */
        private const val INTENT_PERIOD = "intent_period"
        private const val INTENT_OVULATION = "intent_ovulation"
        private const val INTENT_RECORD_DAILY_TEMPERATURE = "intent_record_daily_temperature"
        private const val INTENT_RECORD_WEIGHT = "intent_record_weight"
        private const val INTENT_RECORD_PERIOD = "intent_record_period"
        private const val INTENT_DIET_WEEK = "intent_diet_week"
        private const val INTENT_RECORD_EMA = "intent_record_ema"

        /**
         * Each serves as the request code of its reminder's PendingIntent and reaches
         * NotificationReceiver as the "notificationId" extra.
         */
        const val ID_PERIOD = 0
        const val ID_OVULATION = 1
        const val ID_RECORD_DAILY_BODY_TEMPERATURE = 2
        const val ID_RECORD_DAILY_WEIGHT = 3
        const val ID_RECORD_PERIOD = 4
        const val ID_DIET_WEEK = 5
        const val ID_RECORD_EMA = 6

        /**
         * For each type, builds the PendingIntent from the LocalNotificationType key and the
         * type's ID, then hands it to AlarmManager.cancel.
         */
        fun alarmAllCancel(context: Context) {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            alarmManager.cancel(
                createIntent(
                    context, LocalNotificationType.PERIOD.key, ID_PERIOD
                )
            )
            alarmManager.cancel(
                createIntent(context, LocalNotificationType.OVULATION.key, ID_OVULATION)
            )
            alarmManager.cancel(
                createIntent(
                    context,
                    LocalNotificationType.RECORD_DAILY_BODY_TEMPERATURE.key,
                    ID_RECORD_DAILY_BODY_TEMPERATURE
                )
            )
            alarmManager.cancel(
                createIntent(
                    context,
                    LocalNotificationType.RECORD_DAILY_WEIGHT.key,
                    ID_RECORD_DAILY_WEIGHT
                )
            )
            alarmManager.cancel(
                createIntent(
                    context,
                    LocalNotificationType.RECORD_PERIOD.key,
                    ID_RECORD_PERIOD
                )
            )
            alarmManager.cancel(
                createIntent(
                    context,
                    LocalNotificationType.DIET_WEEK.key,
                    ID_DIET_WEEK
                )
            )
            alarmManager.cancel(
                createIntent(
                    context,
                    LocalNotificationType.RECORD_EMA.key,
                    ID_RECORD_EMA
                )
            )
            // Clearing the flags lets the next setAlarmManager call arm each type again, because
            // canResetAlarm only proceeds when no alarm is recorded as running.
            LocalNotificationPreference.setAlarmRunning(
                context, LocalNotificationType.PERIOD.key, false
            )
            LocalNotificationPreference.setAlarmRunning(
                context, LocalNotificationType.OVULATION.key, false
            )
            LocalNotificationPreference.setAlarmRunning(
                context, LocalNotificationType.RECORD_DAILY_BODY_TEMPERATURE.key, false
            )
            LocalNotificationPreference.setAlarmRunning(
                context, LocalNotificationType.RECORD_DAILY_WEIGHT.key, false
            )
            LocalNotificationPreference.setAlarmRunning(
                context, LocalNotificationType.RECORD_PERIOD.key, false
            )
            LocalNotificationPreference.setAlarmRunning(
                context, LocalNotificationType.DIET_WEEK.key, false
            )
            LocalNotificationPreference.setAlarmRunning(
                context, LocalNotificationType.RECORD_EMA.key, false
            )
        }

        /**
         * Each call is independent and skips its type while that type's running flag is set.
         * Repeated calls, such as the one made after every sendNotification, therefore leave an
         * alarm already recorded as armed where it is.
         */
        @JvmStatic
        fun setAlarmManager(c: Context) {
            // Notifications that can be processed locally
            setFireAlarm(
                c,
                LocalNotificationType.RECORD_DAILY_BODY_TEMPERATURE.key,
                INTENT_RECORD_DAILY_TEMPERATURE,
                ID_RECORD_DAILY_BODY_TEMPERATURE
            )
            setFireAlarm(
                c,
                LocalNotificationType.RECORD_DAILY_WEIGHT.key,
                INTENT_RECORD_WEIGHT,
                ID_RECORD_DAILY_WEIGHT
            )
            setFireAlarm(
                c, LocalNotificationType.RECORD_EMA.key, INTENT_RECORD_EMA, ID_RECORD_EMA
            )
            // Notifications sent by calculation
            setFireAlarm(
                c,
                LocalNotificationType.RECORD_PERIOD.key,
                INTENT_RECORD_PERIOD,
                ID_RECORD_PERIOD
            )
            setFireAlarm(
                c, LocalNotificationType.DIET_WEEK.key, INTENT_DIET_WEEK, ID_DIET_WEEK
            )
            setFireAlarm(
                c, LocalNotificationType.OVULATION.key, INTENT_OVULATION, ID_OVULATION
            )
            setFireAlarm(
                c, LocalNotificationType.PERIOD.key, INTENT_PERIOD, ID_PERIOD
            )
        }

        /**
         * Passes true as dailyRepeatPossible, so only the running flag decides whether the type is
         * handled here. The calendar is computed before the enabled check, so for the four
         * server-timed types a time earlier today is marked as sent even when the type is switched
         * off.
         */
        private fun setFireAlarm(context: Context, type: String, intentType: String, notificationId: Int) {
            if (canResetAlarm(context, type, true)) {
                val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                val intent = createIntent(context, intentType, notificationId)
                val alarmCal = getAlarmCalender(context, type)
                if (isAlarmOn(context, type)) {
                    alarmManager.cancel(intent)
                    // Any pending alarm for this PendingIntent is cancelled first, then a one-shot
                    // RTC_WAKEUP alarm is set at the computed wall-clock time. AlarmManager.set is
                    // inexact on current Android, so delivery may come somewhat later.
                    alarmManager.set(
                        AlarmManager.RTC_WAKEUP, alarmCal.timeInMillis, intent
                    )
                    // This flag makes later setAlarmManager calls leave the alarm alone until
                    // something clears it, such as alarmAllCancel or the disabled branch below.
                    LocalNotificationPreference.setAlarmRunning(context, type, true)
                } else {
                    // A disabled type is cancelled and recorded as not running, so a later call
                    // can arm it once it is enabled again.
                    alarmManager.cancel(intent)
                    LocalNotificationPreference.setAlarmRunning(context, type, false)
                }
            }
        }

        /**
         * Returns an immutable broadcast PendingIntent aimed at NotificationReceiver, with
         * notificationId as the request code. Calling again with the same ID and intent type
         * yields a matching PendingIntent, which is how cancel finds an alarm armed earlier. The
         * "notificationId" extra plays no part in that match.
         */
        private fun createIntent(context: Context, intentType: String, notificationId: Int): PendingIntent {
            val intent = Intent(context, NotificationReceiver::class.java)
            intent.putExtra("notificationId", notificationId)
            intent.type = intentType

            return PendingIntent.getBroadcast(
                context,
                notificationId,
                intent,
                PendingIntent.FLAG_IMMUTABLE
            )
        }

        // Switches the need to reset notifications occasionally
        private fun canResetAlarm(context: Context, type: String, dailyRepeatPossible: Boolean): Boolean {
            // isNotSetRunning is true when no alarm is recorded as running for the type; isNotSent
            // is true when the type has not been marked as sent.
            val isNotSetRunning = !LocalNotificationPreference.isAlarmRunning(context, type) // true if Alarm is currently set
            val isNotSent = !LocalNotificationPreference.getNotificationSentStatus(context, type) // true if it has not yet been sent
            // Immediately reset due to routine notifications
            return if (dailyRepeatPossible) {
                // With dailyRepeatPossible true, the result is true when the running flag is false
                // and false when it is true, whatever the sent state. The other branch
                // additionally requires that the type has not been sent yet.
                isNotSetRunning
            } else {
                // Reset if not set and not yet sent
                isNotSetRunning && isNotSent
            }
        }

        /**
         * Returns the user's enabled switch for the reminder; a disabled type goes to the cancel
         * branch in setFireAlarm.
         */
        private fun isAlarmOn(context:Context, key:String): Boolean {
            return LocalNotificationPreference.getLocalNotificationEnabled(context, key)
        }

        /**
         * Builds the trigger time in the device's default time zone; the locale argument changes
         * week rules, not the zone. For the four server-timed types the date comes from the stored
         * API time, and for the routine types it stays today. In both cases the hour and minute
         * then come from the stored time split on a colon, so "07:30" gives 07:30:00 on that date.
         */
        private fun getAlarmCalender(context: Context, key: String): Calendar {
            val cal = Calendar.getInstance(Locale.JAPAN)
            // Add before the host day required by API
            if (
                key == LocalNotificationType.PERIOD.key
                || key == LocalNotificationType.OVULATION.key
                || key == LocalNotificationType.DIET_WEEK.key
                || key == LocalNotificationType.RECORD_PERIOD.key
            ) {
                // The stored API time is treated as seconds since the epoch and multiplied by 1000
                // to get milliseconds.
                cal.timeInMillis = LocalNotificationPreference.getApiNotificationTime(context, key) * 1000
                if (key != LocalNotificationType.RECORD_PERIOD.key && key != LocalNotificationType.DIET_WEEK.key) {
                    // This only moves the date back by the reminder days, for example from day D
                    // to D-2 for a value of 2. Hour and minute are overwritten just below. The
                    // diet-week and period-record reminders fire on the date itself.
                    cal.add(Calendar.DATE, LocalNotificationPreference.getReminderDay(context, key) * -1)
                }
            }
            // Expects at least two colon-separated numeric parts. A value without a colon throws
            // IndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
            // Seconds are zeroed below, but milliseconds are left as they were.
            val times = getTimes(LocalNotificationPreference.getLocalNotificationTime(context, key))
            cal[Calendar.HOUR_OF_DAY] = times[0].toInt()
            cal[Calendar.MINUTE] = times[1].toInt()
            cal[Calendar.SECOND] = 0

            // If it has passed at this time, send it the next day if it is a routine notification, and mark it as the previous send state for other cases.
            if (isBeforeTodayInclusive(cal.timeInMillis)) {
                if (
                    key == LocalNotificationType.RECORD_DAILY_BODY_TEMPERATURE.key
                    || key == LocalNotificationType.RECORD_DAILY_WEIGHT.key
                    || key == LocalNotificationType.RECORD_EMA.key
                ) {
                    cal.add(Calendar.DATE, 1)
                } else if (
                    key == LocalNotificationType.PERIOD.key
                    || key == LocalNotificationType.OVULATION.key
                    || key == LocalNotificationType.DIET_WEEK.key
                    || key == LocalNotificationType.RECORD_PERIOD.key
                ) {
                    // The calendar stays in the past and is still returned; setFireAlarm arms it
                    // with this time when the type is enabled.
                    LocalNotificationPreference.markNotificationSent(context, key, true)
                }
            }
            return cal
        }

        /**
         * Splits "07:30" into ["07", "30"]; the caller reads the first two entries.
         */
        private fun getTimes(time:String): List<String> {
            return time.split(":")
        }

        /**
         * Compares day strings, so any two instants on the same local calendar day match whatever
         * their time of day. The pattern uses the default locale and time zone.
         */
        private fun isToday(calendar: Calendar, targetDate: String): Boolean {
            val sdf = SimpleDateFormat("yyyyMMdd") // Define the date format

            // Assuming targetDate is of the form yyyyMMdd, we convert the calendar time to the same format
            val currentDate = sdf.format(calendar.time)

            // Returns True if the date of the calendar and the target date match.
            return currentDate == targetDate
        }

        /**
         * Returns true only when the target falls on today's local date and now is strictly later.
         * At 09:15, for example, a target of 09:00 today gives true and 09:30 today gives false. A
         * target of 23:00 yesterday gives false because the date check fails.
         */
        private fun isBeforeTodayInclusive(targetTime: Long): Boolean {
            val cal1 = Calendar.getInstance(Locale.JAPAN)  // now
            val cal2 = Calendar.getInstance().apply {
                timeInMillis = targetTime  // targeted time
            }
            val sdf = SimpleDateFormat("yyyyMMdd")
            val isTodayCheck = isToday(cal1, sdf.format(cal2.time))
            val today = LocalDateTime.of(
                cal1[Calendar.YEAR],
                cal1[Calendar.MONTH] + 1,  // Added + 1 because Calendar.MONTH is 0-based
                cal1[Calendar.DAY_OF_MONTH],
                cal1[Calendar.HOUR_OF_DAY],  // In here, specified 24-hour clock
                cal1[Calendar.MINUTE],
                cal1[Calendar.SECOND],
                cal1[Calendar.MILLISECOND]
            )
            val specificDay = LocalDateTime.of(
                cal2[Calendar.YEAR],
                cal2[Calendar.MONTH] + 1,
                cal2[Calendar.DAY_OF_MONTH],
                cal2[Calendar.HOUR_OF_DAY],
                cal2[Calendar.MINUTE],
                cal2[Calendar.SECOND],
                cal2[Calendar.MILLISECOND]
            )
            // isAfter is strict, so a target equal to the current instant counts as not yet
            // passed.
            return isTodayCheck && today.isAfter(specificDay)
        }

        /**
         * Reorders the arguments into sendNotification's content-then-title order.
         */
        @JvmStatic
        fun send(context: Context, id: Int, title: String?, content: String) {
            sendNotification(context, id, content, title)
        }

        /**
         * A null title makes buildNotification fall back to the channel name as the title.
         */
        @JvmStatic
        fun send(context: Context, id: Int, content: String) {
            send(context, id, null, content)
        }

        /**
         * On API 33 and above, both the runtime POST_NOTIFICATIONS grant and the app-level
         * notification switch must be on. Below that level only the switch is checked, because the
         * runtime permission does not exist there.
         */
        @JvmStatic
        fun isPostingNotificationPermitted(context: Context) : Boolean {
            if (isOverAndroid13()) {
                return if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                    == PackageManager.PERMISSION_GRANTED
                ) {
                    val notificationManager = NotificationManagerCompat.from(context)
                    if (!notificationManager.areNotificationsEnabled()) {
                        // Notifications prohibited
                        return false
                    } else {
                        // Notification permission granted
                        return true
                    }
                } else {
                    // Permission to post notifications is NOT granted
                    return false
                }
            } else {
                // If Android 12 or lower
                val notificationManager = NotificationManagerCompat.from(context)
                if (!notificationManager.areNotificationsEnabled()) {
                    // Notifications prohibited
                    return false
                } else {
                    // Notification permission granted
                    return true
                }
            }
        }
        /**
         * TIRAMISU is API level 33, the level that introduced POST_NOTIFICATIONS.
         */
        private fun isOverAndroid13() : Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

        /**
         * Returns true below API 33 without any check. Otherwise it reflects only the runtime
         * grant, unlike isPostingNotificationPermitted, which also checks the app-level switch.
         */
        private fun checkPermission(context: Context): Boolean {
            return !isOverAndroid13()
                    || ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
        }

        /**
         * The channel ID and visible name are the same formatted string. buildNotification derives
         * its ID the same way, so the two must stay in step. createNotificationChannel on an
         * existing ID does not change its lights or vibration, so those settings only take effect
         * when the channel is first created.
         */
        private fun setNotificationChannel(context: Context) {
            val channelId = context.resources.getString(
                R.string.notification_title,
                context.getString(
                    R.string.app_name
                )
            )

            val channel = NotificationChannel(
                channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT
            )

            channel.enableLights(true) // Lights on
            channel.lightColor = Color.MAGENTA
            channel.enableVibration(true) // Notification vibration enabled
            val mNotificationManager: NotificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            mNotificationManager.createNotificationChannel(channel)
        }

        /**
         * Makes sure the channel exists before building, since the builder refers to it only by
         * ID. The full content goes into BigTextStyle so the expanded notification shows all of
         * it, and auto-cancel removes the notification when it is tapped.
         */
        private fun buildNotification(
            context: Context, title: String?, content: String, pendingIntent: PendingIntent
        ): Notification {
            val appName = context.getString(R.string.app_name)
            val channelId = context.getString(R.string.notification_title, appName)
            setNotificationChannel(context)

            val builder: Notification.Builder = Notification.Builder(context, channelId).setChannelId(channelId)
            // Common notification attribute settings
            builder
                .setContentTitle(title ?: channelId)
                .setContentText(content)
                .setStyle(Notification.BigTextStyle().bigText(content))
                .setSmallIcon(R.drawable.ic_stat_logo)
                .setColor(ContextCompat.getColor(context, R.color.color_primary))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)

            // Timestamps the notification with the moment it is built and shows that time.
            builder.setWhen(System.currentTimeMillis()).setShowWhen(true)

            return builder.build()
        }

        /**
         * The tap PendingIntent uses id as its request code, so each notification ID gets its own
         * intent to MainActivity. Calling notify with an ID that is already shown replaces that
         * notification.
         */
        fun sendNotification(context: Context, id: Int, content: String, title: String? = null) {
            checkPermission(context)

            val resultIntent = Intent(context, MainActivity::class.java)
            resultIntent.putExtra("notificationId", id)
            val pendingIntent = PendingIntent.getActivity(
                context, id, resultIntent,
                PendingIntent.FLAG_IMMUTABLE
            )
            val notificationManagerCompat = NotificationManagerCompat.from(context)
            val notification = buildNotification(context, title, content, pendingIntent)
            notificationManagerCompat.notify(id, notification)
            // Re-arms alarms after each posting. canResetAlarm skips types whose running flag is
            // still set, so only types that were cleared or never armed are scheduled here.
            setAlarmManager(context)
        }
    }
}
