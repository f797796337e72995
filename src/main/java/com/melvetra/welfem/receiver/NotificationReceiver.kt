/*
 * Handles an alarm broadcast for one of seven local notification kinds, identified by an integer
 * extra, and decides whether to post it. onReceive reads the message text and a reference date
 * string from LocalNotificationPreference for that id, then sendNotification compares that date
 * with today. Dated kinds (0, 1, 4, 5) post at most once on their target day and set a sent flag.
 * Daily kinds (2, 3, 6) post unless their stored date is today, and they clear the alarm-running
 * flag. Every id from 0 to 6 ends with NotificationUtil.setAlarmManager, so the next alarm is
 * scheduled after each delivery.
 */
package com.melvetra.welfem.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import com.melvetra.welfem.util.LocalNotificationPreference
import com.melvetra.welfem.util.NotificationUtil
import com.melvetra.welfem.view.appmenu.notification.LocalNotificationType

import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import java.util.Date

class NotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {

        // A missing extra yields 0, so such an intent is handled as the period notification.
        val id = intent.getIntExtra(NOTIFICATION_ID, 0)
        // Ids 0 to 6 follow the same order as the type keys matched in sendNotification. Any other
        // id gets an empty message and is only logged below.
        val content = when (id) {
            0 -> LocalNotificationPreference.getPushPeriodMessage(context)
            1 -> LocalNotificationPreference.getPushOvulationMessage(context)
            2 -> LocalNotificationPreference.getForgotToEditTemperatureMessage(context)
            3 -> LocalNotificationPreference.getForgotToEditWeightMessage(context)
            4 -> LocalNotificationPreference.getForgotToRecordPeriodMessage(context)
            5 -> LocalNotificationPreference.getDietWeekMessage(context)
            6 -> LocalNotificationPreference.getRecordEmaMessage(context)
            else -> ""
        }

        Log.d(TAG, "notificationReceived id: $id, content: $content")

        // 通知ID別処理
        when(id) {
            //生理日予定通知
            0 -> {
                Log.d("DebugTest", "生理日予定通知")
                // 通知予定日時の取得
                val notificationDate = LocalNotificationPreference.getApiNotificationTime(context,LocalNotificationType.PERIOD.key).toString()
                //通知予定日時をyyyyMMdd形式に変換
                val date = Date(notificationDate.toLong() * 1000L)
                // The stored time is read as seconds since the epoch and multiplied by 1000 for
                // Date. SimpleDateFormat uses the device's default time zone, so the yyyyMMdd day
                // follows local time.
                val defaultNotificationAt = SimpleDateFormat("yyyyMMdd").format(date)
                // プッシュ通知送信
                sendNotification(context, id, defaultNotificationAt,content)
            }
            //排卵日予定通知
            1 -> {
                Log.d("DebugTest", "排卵日予定通知")
                // 通知予定日時の取得
                val notificationDate = LocalNotificationPreference.getApiNotificationTime(context,LocalNotificationType.OVULATION.key).toString()
                //通知予定日時をyyyyMMdd形式に変換
                val date = Date(notificationDate.toLong() * 1000L)
                // For ovulation, sendNotification later moves this day back by the stored number
                // of reminder days.
                val defaultNotificationAt = SimpleDateFormat("yyyyMMdd").format(date)
                // プッシュ通知送信
                sendNotification(context, id, defaultNotificationAt,content)
            }
            //基礎体温入力忘れ通知
            2 -> {
                // The stored daily time must be non-null here, because the !! below throws
                // otherwise. Only its first eight characters are read, as yyyyMMdd.
                Log.d("DebugTest", "基礎体温入力忘れ通知")
                //通知時間
                val defaultNotificationTime = LocalNotificationPreference.getEditDailyTime(context, LocalNotificationType.RECORD_DAILY_BODY_TEMPERATURE.key)
                // プッシュ通知
                sendNotification(context, id, defaultNotificationTime!!, content)
            }
            //体重入力忘れ通知
            3 -> {
                Log.d("DebugTest", "体重の入力忘れ通知")
                //通知時間
                val defaultNotificationTime = LocalNotificationPreference.getEditDailyTime(context, LocalNotificationType.RECORD_DAILY_WEIGHT.key)
                // プッシュ通知
                sendNotification(context, id, defaultNotificationTime!!, content)
            }
            //生理の入力忘れ通知
            4 -> {
                Log.d("DebugTest", "生理記録忘れ通知")
                // 通知予定日時の取得
                val notificationDate = LocalNotificationPreference.getApiNotificationTime(context,LocalNotificationType.RECORD_PERIOD.key).toString()
                //通知予定日時をyyyyMMdd形式に変換
                val date = Date(notificationDate.toLong() * 1000L)
                // For this type the formatted day is the posting day itself, because
                // sendNotification applies no reminder offset to it.
                val defaultNotificationAt = SimpleDateFormat("yyyyMMdd").format(date)
                // プッシュ通知送信
                sendNotification(context, id, defaultNotificationAt,content)
            }
            //ダイエット通知
            5 -> {
                Log.d("DebugTest", "ダイエット有効期間通知")
                // 通知予定日時の取得
                val notificationDate = LocalNotificationPreference.getApiNotificationTime(context,LocalNotificationType.DIET_WEEK.key).toString()
                //通知予定日時をyyyyMMdd形式に変換
                val date = Date(notificationDate.toLong() * 1000L)
                val defaultNotificationAt = SimpleDateFormat("yyyyMMdd").format(date)
                // プッシュ通知送信
                sendNotification(context, id, defaultNotificationAt,content)
            }
            //心の記録
            6 -> {
                Log.d("DebugTest", "心の記録入力忘れ通知")
                // For this type a null stored time is turned into text by toString instead of
                // being rejected with !!.
                val defaultNotificationTime = LocalNotificationPreference.getEditDailyTime(context, LocalNotificationType.RECORD_EMA.key)
                sendNotification(context, id, defaultNotificationTime.toString(), content)
            }
            //その他
            else -> {
                // Unknown ids stop here, so nothing is posted and no next alarm is scheduled.
                Log.d("DebugTest", "その他の通知")
            }
        }
    }
    /**
     * Maps the id back to its type key and parses editTime into a LocalDate, then picks the
     * posting rule by type. Daily kinds post when no date is stored or the stored date is not
     * today, and their alarm-running flag is always cleared afterwards. Content must be non-null
     * whenever a notification is posted, because it is passed with !!.
     */
    private fun sendNotification(context: Context, id: Int, editTime: String,content: String?) {
        // 通知ID別処理
        val notificationType = when(id) {
            //生理日予定通知
            0 -> LocalNotificationType.PERIOD.key
            //排卵日予定通知
            1 -> LocalNotificationType.OVULATION.key
            //基礎体温入力忘れ通知
            2 -> LocalNotificationType.RECORD_DAILY_BODY_TEMPERATURE.key
            //体重入力忘れ通知
            3 -> LocalNotificationType.RECORD_DAILY_WEIGHT.key
            //生理の入力忘れ通知
            4 -> LocalNotificationType.RECORD_PERIOD.key
            //ダイエット通知
            5 -> LocalNotificationType.DIET_WEEK.key
            //心の入力忘れ通知
            6 -> LocalNotificationType.RECORD_EMA.key
            else -> ""
        }

        //通知時間をyyyyMMdd形式に分割してリストを取得する
        val notificationTimeList = convertTimeList(editTime)
        //当日を取得
        val toDay = LocalDate.now()

        // Stays null when editTime is empty, and the daily branch then treats that as not entered
        // today and posts.
        var notificationDay: LocalDate? = null
        //決められた通知日の日付をLocalDate型に変換
        if (notificationTimeList.isNotEmpty()){
            // Integer.parseInt throws if a piece is not digits, and LocalDate.of throws for an
            // impossible date such as month 13.
            notificationDay = LocalDate.of(
                Integer.parseInt(notificationTimeList[LIST_INDEX_YEAR]),
                Integer.parseInt(notificationTimeList[LIST_INDEX_MONTH]),
                Integer.parseInt(notificationTimeList[LIST_INDEX_DAY])
            )
        }
        //生理・排卵・ダイエット・生理入力忘れ通知
        if (notificationType == LocalNotificationType.PERIOD.key || notificationType == LocalNotificationType.OVULATION.key || notificationType == LocalNotificationType.DIET_WEEK.key || notificationType == LocalNotificationType.RECORD_PERIOD.key) {
            // Target day for the dated kinds. For period and ovulation it is the stored day minus
            // getReminderDay days: stored day 10 with 3 reminder days gives day 7, and minus rolls
            // back across month ends.
            var notificationDayOfType : LocalDate? = null
            //ダイエット・生理入力忘れ通知は当日
            if (notificationType == LocalNotificationType.RECORD_PERIOD.key || notificationType == LocalNotificationType.DIET_WEEK.key){
                // Record-period and diet kinds use the stored day unchanged.
                notificationDayOfType = notificationDay
                //生理・排卵通知は設定期間開始日
            }else{
                //設定取得(日数分前に通知)
                val reminderDay =
                    LocalNotificationPreference.getReminderDay(context,notificationType)
                //設定期間開始日を取得
                notificationDayOfType = notificationDay?.minus(reminderDay.toLong(), ChronoUnit.DAYS)
            }
            // 通知済判定
            val isPushed = LocalNotificationPreference.getNotificationSentStatus(context, notificationType)

            // Posts only when today is exactly the target day and the sent flag is false, then
            // sets the flag so later alarms that day post nothing. This function never sets the
            // flag back to false.
            if (!isPushed && toDay.isEqual(notificationDayOfType)) {
                // プッシュ通知
                NotificationUtil.sendNotification(context, id, content!!)
                // 通知済判定更新
                LocalNotificationPreference.markNotificationSent(context, notificationType, true)
            }
        }else{
            //その他通知(当日入力済みの場合は通知しない)
            if (notificationTimeList.isEmpty() || !toDay.isEqual(notificationDay)) {
                // プッシュ通知
                NotificationUtil.sendNotification(context, id, content!!)
            }
            // アラーム起動中ステータスをリセット
            LocalNotificationPreference.setAlarmRunning(context, notificationType, false)
        }
        // 次回設定
        NotificationUtil.setAlarmManager(context)
    }


    //通知時間をyyyyMMdd形式に分割してリストを取得
    private fun convertTimeList(time: String): MutableList<String> {
        // Returns an empty list for an empty string. Otherwise it returns exactly three strings,
        // at LIST_INDEX_YEAR, LIST_INDEX_MONTH and LIST_INDEX_DAY.
        val timeList = mutableListOf<String>()
        if (time.isEmpty()) {
            return timeList
        }
        // These offsets cut a yyyyMMdd prefix into [0,4), [4,6) and [6,8), and characters past
        // index 8 are ignored. A non-empty string shorter than eight characters makes substring
        // throw.
        val startYearIndex = 0
        val endYearIndex = 4
        val startMonthIndex = 4
        val endMonthIndex = 6
        val startDayIndex = 6
        val endDayIndex = 8
        //日付指定の部分のみ取得(yyyyMMdd形式)
        timeList.add(LIST_INDEX_YEAR, time.substring(startYearIndex, endYearIndex))
        // Adding at indices 0, 1 and 2 in that order appends each piece to the end, so the list
        // positions match the constants.
        timeList.add(LIST_INDEX_MONTH,time.substring(startMonthIndex, endMonthIndex))
        timeList.add(LIST_INDEX_DAY, time.substring(startDayIndex, endDayIndex))
        return timeList
    }

    /**
     * NOTIFICATION_ID is the extra key read in onReceive. The LIST_INDEX values are positions in
     * the list built by convertTimeList.
     */
    companion object {
        const val INTENT_FILTER = "NotificationReceiver"
        private const val TAG = "NotificationReceiver"
        const val NOTIFICATION_ID = "notificationId"
        private const val LIST_INDEX_YEAR = 0
        private const val LIST_INDEX_MONTH = 1
        private const val LIST_INDEX_DAY = 2
    }
}
