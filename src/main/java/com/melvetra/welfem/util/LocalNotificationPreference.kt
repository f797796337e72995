/*
 * Stores per-notification settings and state, plus notification message texts, across three
 * stores: the SharedPreferences supplied by AppPreference, a Harmony multi-process
 * SharedPreferences, and an MMKV instance in multi-process mode. Public methods build a key by
 * appending a fixed suffix to the caller's notification key, then pass it to private typed get/put
 * helpers. Those helpers fetch store instances that are cached lazily in the companion object. The
 * enabled flag and reminder day live in the AppPreference store; the sent and alarm flags, the
 * local and API notification times, and the edit dates live in the Harmony store; message texts
 * live in MMKV. setApiNotificationTime ties these together by clearing the sent and alarm flags
 * whenever the stored API time changes.
 */
package com.melvetra.welfem.util

import android.content.Context
import android.content.SharedPreferences
import com.melvetra.welfem.R
import com.melvetra.welfem.view.appmenu.notification.LocalNotificationType
import com.frybits.harmony.getHarmonySharedPreferences
import com.tencent.mmkv.MMKV
import java.text.SimpleDateFormat
import java.util.Date

/***************************************************
 * 通知設定クラス
 */

class LocalNotificationPreference {
    companion object {
        /**
         * Each of these three caches starts null and is filled on first use by its lazy getter
         * below. They are shared process-wide through the companion object, and the getters do no
         * locking.
         */
        private var sharedPreferences: SharedPreferences? = null
        private var harmonySharedPreferences: SharedPreferences? = null
        private var mmkv: MMKV? = null

        /**
         * Joined directly after the caller's key with no separator, so a key of "a" gives
         * "aperiod_is_send_notification". KEY_IS_ALARM_RUNNING is joined the same way, while the
         * KEY_SUFFIX_ constants start with an underscore.
         */
        private const val KEY_IS_SEND_NOTIFICATION = "period_is_send_notification"         // 通知済みかどうか
        private const val KEY_SUFFIX_LOCAL_NOTIFICATION_ENABLED      = "_local_notification_enabled"  // ON/OFF
        private const val KEY_SUFFIX_LOCAL_NOTIFICATION_TIME         = "_local_notification_time"     // 通知時間
        private const val KEY_SUFFIX_API_NOTIFICATION_TIME           = "_api_notification_time"       // API取得した通知予定日
        private const val KEY_IS_ALARM_RUNNING                       = "key_is_alarm_running"         // アラームが動作したかどうか
        private const val KEY_IS_LAST_SEND_NOTIFICATION_TIME         = "key_is_last_send_notification_time"         // 最後に通知を送った日時
        private const val KEY_SUFFIX_LOCAL_NOTIFICATION_DAY          = "_local_notification_day"     // 通知タイミング
        /**
         * Returned by getReminderDay when no day has been saved for the key and the caller passes
         * no other default; DEFAULT_PUSH_TIME plays the same role for getLocalNotificationTime.
         */
        private const val DEFAULT_PUSH_DAY = 3                                               // デフォルトの通知タイミング
        private const val DEFAULT_PUSH_TIME = "08:00"                                        // デフォルトの通知時間
        const val DEFAULT_LAST_SEND_TIME = "19700101"

        // それぞれのプッシュ通知文言設定
        private const val KEY_PERIOD_PUSH_MESSAGE                = "period_push_message"                // 生理開始日の通知文
        /**
         * Message keys, like the one above, are used as-is with no notification-key prefix, so
         * each kind of message has exactly one stored text in MMKV.
         */
        private const val KEY_OVULATION_PUSH_MESSAGE             = "ovulation_push_message"             // 排卵日の通知文
        private const val KEY_FORGOT_TO_EDIT_TEMPERATURE_MESSAGE = "forgot_to_edit_temperature_message" // 検温
        private const val KEY_FORGOT_TO_EDIT_WEIGHT_MESSAGE      = "forgot_to_edit_weight_message"      // 体重記録
        private const val KEY_DIET_WEEK_MESSAGE                  = "diet_week_message"                  // ダイエット記録
        private const val KEY_RECORD_EMA_MESSAGE                 = "record_ema_message"                 // EMA記録
        private const val KEY_FORGOT_TO_RECORD_PERIOD_MESSAGE    = "forgot_to_record_period_message"    // 生理開始日記録タイミング

        /**
         * 設定されている値を削除する
         */
        @JvmStatic
        fun clearPref(context: Context): Boolean {
            // Only the AppPreference store is cleared; Harmony and MMKV entries survive. commit()
            // writes synchronously and reports success, and false is returned when no store could
            // be obtained.
            getEditor(context)?.let { editor ->
                editor.clear()
                return editor.commit()
            }
            return false
        }

        /**
         * 通知済みかどうかの設定を行う
         *
         * @param flg 通知済みかどうか
         */
        fun markNotificationSent(context: Context, key:String, flg: Boolean) =
            putBooleanHarmonyPref(context, "$key$KEY_IS_SEND_NOTIFICATION", flg)

        /**
         * 通知済みかどうかを取得する
         *
         * @return 通知済みかどうか
         */
        fun getNotificationSentStatus(context: Context, key:String) =
            getBooleanHarmonyPref(context, "$key$KEY_IS_SEND_NOTIFICATION", false)

        /**
         * アプリ側の通知ON/OFFの設定を行う
         *
         * @param enabled 通知ON/OFF
         */
        fun setLocalNotificationEnabled(context: Context, key:String, enabled: Boolean) {
            // Stored in the AppPreference store, unlike the sent and alarm flags, which go to the
            // Harmony store. It is read back with a default of true, so a key that was never set
            // counts as enabled.
            putBooleanPref(context, "$key$KEY_SUFFIX_LOCAL_NOTIFICATION_ENABLED", enabled)
        }

        /**
         * アプリ側の通知ON/OFFを取得する
         *
         * @return 通知ONの場合true / 通知OFFの場合false
         */
        fun getLocalNotificationEnabled(context: Context, key:String) =
            getBooleanPref(context, "$key$KEY_SUFFIX_LOCAL_NOTIFICATION_ENABLED", true)

        /**
         * アプリ側の通知時刻の設定を行う
         */
        fun setLocalNotificationTime(context: Context, key:String, time: String) {
            // The time string is stored without validation; getLocalNotificationTime falls back to
            // DEFAULT_PUSH_TIME when nothing has been saved for the key.
            putStringHarmonyPref(context, "$key$KEY_SUFFIX_LOCAL_NOTIFICATION_TIME", time)
        }

        /**
         * アプリ側の通知時刻の取得を行う
         *
         * @return 通知時刻
         */
        fun getLocalNotificationTime(context: Context, key:String) =
            getStringHarmonyPref(context, "$key$KEY_SUFFIX_LOCAL_NOTIFICATION_TIME", DEFAULT_PUSH_TIME)!!

        /**
         * APIから取得した通知時刻の設定を行う
         */
        fun setApiNotificationTime(context: Context, key:String, time: String) {
            // Starts as the stored value, or 0 when never set, so an empty time just rewrites the
            // current value unchanged.
            var curTime = LocalNotificationPreference.getApiNotificationTime(context, key)
            if (time.isNotEmpty()) {
                // toLong() throws NumberFormatException for a non-numeric string. For example,
                // with 0 stored and time "1500", the sent and alarm flags are cleared and 1500 is
                // saved; calling again with "1500" only re-saves 1500, so the flags keep whatever
                // state they have by then.
                if (time.toLong() != curTime) {
                    // sendFlgをクリア
                    markNotificationSent(context, key, false)
                    // アラームが動作したかもクリア
                    setAlarmRunning(context, key, false)
                    // 新しい通知日をセット
                    curTime = time.toLong()

                    // A changed PERIOD time is copied to RECORD_PERIOD through a recursive call,
                    // which ends provided the two keys differ. That call clears RECORD_PERIOD's
                    // flags only when its own stored time differs, so the two explicit resets
                    // after it make sure the flags are cleared even when RECORD_PERIOD already
                    // held this time.
                    if (key == LocalNotificationType.PERIOD.key) {
                        // 生理開始記録も上書きする
                        setApiNotificationTime(context, LocalNotificationType.RECORD_PERIOD.key, time)
                        setAlarmRunning(context, LocalNotificationType.RECORD_PERIOD.key, false)
                        markNotificationSent(
                            context,
                            LocalNotificationType.RECORD_PERIOD.key,
                            false
                        )
                    }
                }
            }
            // Written last, after the flag resets. All writes here use apply(), so they reach disk
            // asynchronously but are visible to later reads through the same cached instance.
            putLongHarmonyPref(context, "$key$KEY_SUFFIX_API_NOTIFICATION_TIME", curTime)
        }

        /**
         * APIから取得した通知時刻の取得
         *
         * @return 通知時刻
         */
        fun getApiNotificationTime(context: Context, key:String) =
            getLongHarmonyPref(context, "$key$KEY_SUFFIX_API_NOTIFICATION_TIME", 0L)

        /**
         * アラームが動作したかどうか
         *
         * @return アラームが動作したかどうか
         */
        fun isAlarmRunning(context: Context, key:String) =
            getBooleanHarmonyPref(context, "$key$KEY_IS_ALARM_RUNNING", false)

        /**
         * アラームが動作したかどうかを設定する
         *
         */
        fun setAlarmRunning(context: Context, key:String, isRunning: Boolean) =
            putBooleanHarmonyPref(context, "$key$KEY_IS_ALARM_RUNNING", isRunning)

        /**
         * 通知日のタイミングを設定する
         *
         * @param day 何日前に通知するか
         */
        fun setReminderDay(context: Context, key:String, day: Int) {
            // Kept in the AppPreference store; getReminderDay returns DEFAULT_PUSH_DAY (3) unless
            // the caller supplies another default.
            putIntPref(context, "$key$KEY_SUFFIX_LOCAL_NOTIFICATION_DAY", day)
        }

        /**
         * 通知日のタイミングを取得する
         */
        fun getReminderDay(context: Context, key:String, defaultValue: Int = DEFAULT_PUSH_DAY)  =
            getIntPref(context, "$key$KEY_SUFFIX_LOCAL_NOTIFICATION_DAY", defaultValue)

        /**
         * 生理開始日の通知文言を設定する
         *
         * @param input 通知文言
         */
        fun setPushPeriodMessage(input: String) {
            // Message setters write to MMKV and silently do nothing if getMmkv yields null.
            putStringMmkv(KEY_PERIOD_PUSH_MESSAGE, input)
        }

        /**
         * Falls back to the localized default string. Only this message getter asserts non-null
         * with !!; the others return String?, which is null when getMmkv yields null.
         */
        fun getPushPeriodMessage(context: Context) =
            getStringMmkv(KEY_PERIOD_PUSH_MESSAGE, context.getString(R.string.def_message_period_start))!!


        /**
         * 排卵日の通知文言を設定する
         *
         * @param input 通知文言
         */
        fun setPushOvulationMessage(input: String) {
            // Overwrites the single shared ovulation text; the value is stored as given, including
            // an empty string.
            putStringMmkv(KEY_OVULATION_PUSH_MESSAGE, input)
        }

        /**
         * 排卵日の通知文言を取得する
         *
         * @return 通知文言
         */
        fun getPushOvulationMessage(context: Context) =
            getStringMmkv(KEY_OVULATION_PUSH_MESSAGE, context.getString(R.string.def_message_ovulation_day))


        /**
         * 検温の通知文言を設定する
         *
         */
        fun setForgotToEditTemperatureMessage(input: String) {
            putStringMmkv(KEY_FORGOT_TO_EDIT_TEMPERATURE_MESSAGE, input)
        }

        /**
         * 検温の通知文言を取得する
         *
         */
        fun getForgotToEditTemperatureMessage(context: Context) =
            getStringMmkv(KEY_FORGOT_TO_EDIT_TEMPERATURE_MESSAGE, context.getString(R.string.def_message_record_body_temperature))

        /**
         * 体重記録の通知文言を設定する
         *
         */
        fun setForgotToEditWeightMessage(input: String) {
            putStringMmkv(KEY_FORGOT_TO_EDIT_WEIGHT_MESSAGE, input)
        }


        /**
         * 体重記録の通知文言を取得する
         *
         */
        fun getForgotToEditWeightMessage(context: Context) =
            getStringMmkv(KEY_FORGOT_TO_EDIT_WEIGHT_MESSAGE, context.getString(R.string.def_message_record_weight))

        /**
         * ダイエット記録の通知文言を設定する
         *
         */
        fun setDietWeekMessage(input: String) {
            putStringMmkv(KEY_DIET_WEEK_MESSAGE, input)
        }


        /**
         * ダイエット記録の通知文言を取得する
         *
         */
        fun getDietWeekMessage(context: Context) =
            getStringMmkv(KEY_DIET_WEEK_MESSAGE, context.getString(R.string.def_message_diet_week))

        /**
         * EMA記録の通知文言を設定する
         *
         */
        fun setRecordEmaMessage(input: String) {
            putStringMmkv(KEY_RECORD_EMA_MESSAGE, input)
        }

        /**
         * EMA記録の通知文言を取得する
         */
        fun getRecordEmaMessage(context: Context) =
            getStringMmkv(KEY_RECORD_EMA_MESSAGE, context.getString(R.string.def_message_ema))

        /**
         * 生理開始の通知文言を設定する
         *
         */
        fun setForgotToRecordPeriodMessage(input: String) {
            putStringMmkv(KEY_FORGOT_TO_RECORD_PERIOD_MESSAGE, input)
        }

        /**
         * 生理開始の通知文言を取得する
         */
        fun getForgotToRecordPeriodMessage(context: Context) =
            getStringMmkv(KEY_FORGOT_TO_RECORD_PERIOD_MESSAGE, context.getString(R.string.def_message_record_period))

        /**
         * 記録を行なったことのある日付を取得する
         */
        fun getEditDailyTime(context: Context, key: String) =
            getStringHarmonyPref(context, key, "")

        /**
         * 記録を行なったことのある日付を設定する
         */
        fun setEditDailyTime(context: Context, key: String, timeStamp: String) {
            // timeStamp is read as epoch seconds, and multiplying by 1000 gives the milliseconds
            // Date expects. For example, "86400" becomes 86400000 ms and formats as "19700102"
            // when the default zone is UTC. The pattern uses the device's default zone and locale,
            // so the resulting day can shift with the zone.
            val editDate =
                if (timeStamp.isNotEmpty()) {
                    SimpleDateFormat("yyyyMMdd").format(Date(timeStamp.toLong() * 1000L))
                } else ""
            // An empty timeStamp stores "", which matches the default getEditDailyTime returns for
            // an unset key, so the two cases cannot be told apart.
            putStringHarmonyPref(context, key, editDate)
        }

        /**
         * Reads from the cached AppPreference store; the !! throws if that store could not be
         * obtained.
         */
        private fun getBooleanPref(context: Context, key: String, defValue: Boolean): Boolean {
            val sharedPreferences = getSharedPreferences(context)
            return sharedPreferences!!.getBoolean(key, defValue)
        }

        /**
         * Same read against the Harmony store, which can be shared across processes.
         */
        private fun getBooleanHarmonyPref(context: Context, key: String, defValue: Boolean): Boolean {
            val sharedPreferences = getHarmonySharedPreferences(context)
            return sharedPreferences!!.getBoolean(key, defValue)
        }

        /**
         * apply() returns before the write reaches disk, so a process killed right after may lose
         * it.
         */
        private fun putBooleanPref(context: Context, key: String, value: Boolean) {
            getEditor(context)!!.putBoolean(key, value).apply()
        }

        private fun putBooleanHarmonyPref(context: Context, key: String, value: Boolean) {
            getHarmonyEditor(context)!!.putBoolean(key, value).apply()
        }

        /**
         * In the shown code, only the API notification time is stored as a Long in the Harmony
         * store.
         */
        private fun getLongHarmonyPref(context: Context, key: String, defValue: Long): Long {
            val sharedPreferences = getHarmonySharedPreferences(context)
            return sharedPreferences!!.getLong(key, defValue)
        }

        private fun putLongHarmonyPref(context: Context, key: String, value: Long) {
            getHarmonyEditor(context)!!.putLong(key, value).apply()
        }

        /**
         * defValue defaults to 0 here, but getReminderDay always passes its own default.
         */
        private fun getIntPref(context: Context, key: String, defValue: Int = 0): Int {
            val sharedPreferences = getSharedPreferences(context)
            return sharedPreferences!!.getInt(key, defValue)
        }

        private fun putIntPref(context: Context, key: String, value: Int) {
            getEditor(context)!!.putInt(key, value).apply()
        }

        /**
         * decodeString returns defValue when the key is absent; the safe call makes the whole
         * result null if getMmkv yields null.
         */
        private fun getStringMmkv(key: String, defValue: String? = null): String? =
            getMmkv()?.decodeString(key, defValue)


        private fun putStringMmkv(key: String, value: String) {
            getMmkv()?.encode(key, value)
        }

        private fun getStringPref(context: Context, key: String, defValue: String? = null): String? {
            val sharedPreferences = getSharedPreferences(context)
            return sharedPreferences!!.getString(key, defValue)
        }

        private fun getStringHarmonyPref(context: Context, key: String, defValue: String? = null): String? {
            val sharedPreferences = getHarmonySharedPreferences(context)
            return sharedPreferences!!.getString(key, defValue)
        }

        /**
         * Asserts that the AppPreference string is non-null, so it throws when the key is unset
         * and defValue is null.
         */
        private fun requireStringPref(context: Context, key: String, defValue: String?): String {
            return getStringPref(context, key, defValue)!!
        }

        private fun putStringPref(context: Context, key: String, value: String?) {
            getEditor(context)!!.putString(key, value).apply()
        }

        private fun putStringHarmonyPref(context: Context, key: String, value: String) {
            getHarmonyEditor(context)!!.putString(key, value).apply()
        }

        private fun getLongPref(context: Context, key: String, defValue: Long): Long {
            val sharedPreferences = getSharedPreferences(context)
            return sharedPreferences!!.getLong(key, defValue)
        }

        /**
         * Takes an editor straight from the store instead of through getEditor; the effect is the
         * same.
         */
        private fun putLongPref(context: Context, key: String, value: Long) {
            getSharedPreferences(context)!!.edit().putLong(key, value).apply()
        }

        // Lazy load SharedPreferences instance
        private fun getSharedPreferences(context: Context): SharedPreferences? {
            // The first Context passed in decides which store instance is cached; later calls
            // reuse it and ignore their own context.
            if (sharedPreferences == null) {
                sharedPreferences = AppPreference.getSharedPreferences(context)
            }
            return sharedPreferences
        }

        private fun getHarmonySharedPreferences(context: Context): SharedPreferences? {
            if (harmonySharedPreferences == null) {
                // Harmony store under a fixed name. MMKV below uses the same string as its ID, but
                // it is kept by a different library, so values written to one are not seen by the
                // other.
                harmonySharedPreferences = context.getHarmonySharedPreferences("chiral_shared_prefs")
            }
            return harmonySharedPreferences
        }

        private fun getMmkv(): MMKV? {
            if (mmkv == null) {
                // MULTI_PROCESS_MODE lets the app's other processes open the same MMKV instance.
                // No Context is passed, so this relies on MMKV having been initialized beforehand.
                mmkv = MMKV.mmkvWithID("chiral_shared_prefs", MMKV.MULTI_PROCESS_MODE)
            }
            return mmkv
        }

        /**
         * Returns null only when the store is null; callers other than clearPref assert it with
         * !!.
         */
        private fun getEditor(context: Context): SharedPreferences.Editor? {
            val sharedPreferences = getSharedPreferences(context)
            return sharedPreferences?.edit()
        }

        /**
         * Every Harmony write goes through this editor and is applied asynchronously.
         */
        private fun getHarmonyEditor(context: Context): SharedPreferences.Editor? {
            val sharedPreferences = getHarmonySharedPreferences(context)
            return sharedPreferences?.edit()
        }
    }
}
