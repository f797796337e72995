/*
 * Robolectric tests that drive the app's reminder alarms and push handling through the shadowed
 * AlarmManager and NotificationManager. Each test finds a scheduled alarm by the "notificationId"
 * extra on its PendingIntent, fires it, and idles the main looper so the receiver runs before
 * notifications are counted. The push test builds the messaging service directly. It checks that a
 * message becomes a notification that opens MainActivity. It also checks that a device token is
 * stored only once a user has signed in through Host.
 */
package com.melvetra.welfem.jobs

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import com.melvetra.welfem.MainActivity
import com.melvetra.welfem.MyFirebaseMessagingService
import com.melvetra.welfem.api.library.DataApi
import com.melvetra.welfem.api.library.model.MemberStatus
import com.melvetra.welfem.host.AppRule
import com.melvetra.welfem.host.Host
import com.melvetra.welfem.receiver.NotificationReceiver
import com.melvetra.welfem.util.AppPreference
import com.melvetra.welfem.util.CryptoHelper
import com.melvetra.welfem.util.LocalNotificationPreference
import com.melvetra.welfem.view.appmenu.notification.LocalNotificationType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/** J24 (local reminders and their alarms) and J25 (push messages and the device token). */
@RunWith(RobolectricTestRunner::class)
class ReminderJobsTest {
    @get:Rule
    val app = AppRule()

    private val context = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Getters rather than stored values, so every access reads the shadow of the system service as
     * it is at that moment.
     */
    private val alarms get() = shadowOf(context.getSystemService(AlarmManager::class.java))
    private val notifications get() = shadowOf(context.getSystemService(NotificationManager::class.java))

    /**
     * Returns the one scheduled alarm whose PendingIntent carries this id. An alarm without the
     * extra reads as -1 and never matches. Because of single, the test fails when no alarm or more
     * than one alarm has the id.
     */
    private fun alarm(id: Int): ScheduledAlarm =
        alarms.scheduledAlarms.single { shadowOf(it.operation).savedIntent.getIntExtra("notificationId", -1) == id }

    /**
     * Granted before every test, so posting a notification is not refused on API levels that
     * require this permission.
     */
    @Before
    fun permit() = shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)

    @Test
    fun remindersAreScheduledFromMemberStatusAndSentWhenTheirAlarmFires() {
        app.start(Host.HANAKO)
        // The next period date from the server, three days before (the default), at 08:00.
        val status = runBlocking { DataApi("api.service.example", CryptoHelper.getOneTimeToken(Host.HANAKO)).fetchMemberStatus(null).data!! }
        // nextPeriodDate is in seconds, so it is multiplied by 1000. For example, a date on the
        // 10th gives an expected time of 08:00:00 on the 7th. Milliseconds are not cleared, so
        // both sides are compared below in whole seconds.
        val expected = Calendar.getInstance().apply {
            timeInMillis = status.cycleData.nextPeriodDate!! * 1000
            add(Calendar.DATE, -3)
            set(Calendar.HOUR_OF_DAY, 8); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0)
        }
        assertEquals(expected.timeInMillis / 1000, alarm(0).triggerAtTime / 1000)

        // A daily reminder is sent unless that day was recorded, and is set again.
        alarms.fireAlarm(alarm(2))
        // Lets the broadcast from the fired alarm be delivered and handled before anything is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, notifications.allNotifications.size)
        // Alarm 2 is still scheduled after it fired, which shows that it was set again.
        assertTrue(alarms.scheduledAlarms.any { shadowOf(it.operation).savedIntent.getIntExtra("notificationId", -1) == 2 })
        // Records today, in seconds, for the daily weight type, so firing alarm 3 posts nothing
        // and the count stays at 1.
        LocalNotificationPreference.setEditDailyTime(context, LocalNotificationType.RECORD_DAILY_WEIGHT.key, "${System.currentTimeMillis() / 1000}")
        alarms.fireAlarm(alarm(3))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, notifications.allNotifications.size)
    }

    @Test
    fun dietWeekIsRemindedOnItsDateAndBootReschedules() {
        // Noon keeps the stored time on today's date even after the 23:59 time of day is applied.
        val today = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 12) }
        LocalNotificationPreference.setApiNotificationTime(context, LocalNotificationType.DIET_WEEK.key, "${today.timeInMillis / 1000}")
        LocalNotificationPreference.setLocalNotificationTime(context, LocalNotificationType.DIET_WEEK.key, "23:59")
        context.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()
        val diet = alarm(5)
        // Only the calendar day is compared, not the 23:59 time.
        assertEquals(SimpleDateFormat("yyyyMMdd").format(today.time), SimpleDateFormat("yyyyMMdd").format(Date(diet.triggerAtTime)))
        alarms.fireAlarm(diet)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, notifications.allNotifications.size)
    }

    @Test
    fun pushBecomesANotificationAndTheTokenIsSentOnceSignedIn() {
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        // A RemoteMessage built from a plain Bundle that holds only "title" and "body".
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("title", "お知らせ"); putString("body", "本文") }))
        val posted = notifications.allNotifications.single { it.extras.getCharSequence("android.text") == "本文" }
        assertEquals(MyFirebaseMessagingService.CHANNEL_DEFAULT, posted.channelId)
        assertEquals(MainActivity::class.java.name, shadowOf(posted.contentIntent).savedIntent.component!!.className)

        // This token arrives before any sign-in, so after a 300 ms wait nothing is stored.
        service.onNewToken("device-before")
        Host.settleFor(300)
        assertNull(AppPreference.getFcmToken(context))
        Host.signIn(Host.HANAKO)
        service.onNewToken("device-after")
        // Polls until the token received after sign-in is the stored one.
        Host.settle { AppPreference.getFcmToken(context) == "device-after" }
    }
}
