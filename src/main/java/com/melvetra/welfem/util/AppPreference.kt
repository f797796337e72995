/*
 * Keeps the app's persistent settings in one encrypted SharedPreferences store: API and FCM
 * tokens, login and main-screen flags, menu area, check timestamps, post counters and free-form
 * web parameters. Every public accessor goes through a private typed get/put helper. Each helper
 * reaches the store via getSharedPreferences, which builds the encrypted store on first use and
 * caches it in a companion field shared by all calls. Writes use apply, so they are asynchronous,
 * except clearPref, which commits synchronously and reports success. No setup call is needed
 * before the first read or write; a Context is enough.
 */
package com.melvetra.welfem.util

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import java.io.IOException
import java.security.GeneralSecurityException

class AppPreference {
    companion object{
        private const val KEY_API_TOKEN = "key_token"
        private const val KEY_FCM_TOKEN = "fcm_token"
        /**
         * Prepended to every caller-chosen key in saveParam and getParamValue, which keeps those
         * entries apart from the fixed keys here, none of which start with it.
         */
        private const val WEB_PARAM_PREFIX = "web_"
        private const val KEY_IS_MAIN_SHOWN= "key_is_main_shown"
        private const val KEY_LOGIN_FLAG= "login_flag"

        private const val KEY_SELECTED_MENU_AREA = "selected_area"
        private const val KEY_DB_LAST_UPDATE = "db_last_updated"
        private const val KEY_LAST_CHECKED_COUPON = "last_checked_coupon"
        private const val KEY_LAST_CHECKED_NOTICE = "last_checked_user_status"
        private const val KEY_LAST_POST_TALK = "last_post_time_talk"
        private const val KEY_POST_COUNT_TALK = "post_count_talk"

        private const val KEY_LAST_STEP_SEND_TIME= "last_step_send_time"

        @JvmStatic
        fun getApiToken(context: Context): String? {
            return getStringPref(context, KEY_API_TOKEN)
        }

        @JvmStatic
        fun setApiToken(context: Context, token: String?) {
            // A null token deletes the entry instead of storing null, so getApiToken then falls
            // back to getStringPref's null default.
            if(token == null) {
                removePref(context, KEY_API_TOKEN)
            } else {
                putStringPref(context, KEY_API_TOKEN, token)
            }
        }

        @JvmStatic
        fun setIsMainShown(context: Context, value: Boolean) {
            putBooleanPref(context, KEY_IS_MAIN_SHOWN, value)
        }

        @JvmStatic
        fun getIsMainShown(context: Context): Boolean {
            return getBooleanPref(context, KEY_IS_MAIN_SHOWN, false)
        }

        @JvmStatic
        fun setInLoginProcess(context: Context, flag: Boolean){
            putBooleanPref(context, KEY_LOGIN_FLAG, flag)
        }

        @JvmStatic
        fun isInLoginProcess(context: Context): Boolean {
            return getBooleanPref(context, KEY_LOGIN_FLAG, false)
        }

        @JvmStatic
        fun getFcmToken(context: Context): String? {
            return getStringPref(context, KEY_FCM_TOKEN)
        }

        @JvmStatic
        fun setFcmToken(context: Context, token: String?) {
            if(token == null) {
                removePref(context, KEY_FCM_TOKEN)
            } else {
                putStringPref(context, KEY_FCM_TOKEN, token)
            }
        }

        @JvmStatic
        fun saveParam(context: Context, key: String, value: Any) {
            putStringPref(context, "$WEB_PARAM_PREFIX$key", value.toString())
        }

        @JvmStatic
        fun getParamValue(context: Context, key: String): String? {
            return getStringPref(context, "$WEB_PARAM_PREFIX$key")
        }

        @JvmStatic
        fun getSelectedMenuArea(context: Context): Int {
            // -1 is returned when no area has been saved yet.
            return getIntPref(context, KEY_SELECTED_MENU_AREA, -1)
        }

        @JvmStatic
        fun setSelectedMenuArea(context: Context, areaType: Int) {
            putIntPref(context, KEY_SELECTED_MENU_AREA, areaType)
        }

        @JvmStatic
        fun getLastDBUpdate(context: Context): Long {
            return getLongPref(context, KEY_DB_LAST_UPDATE, 0)
        }

        @JvmStatic
        fun setLastDBUpdate(context: Context, dateTimeMillis: Long) {
            putLongPref(context, KEY_DB_LAST_UPDATE, dateTimeMillis)
        }

        @JvmStatic
        fun getLastCouponCheckedTime(context: Context): Long? {
            // Zero is the default and is mapped to null, so an unset entry and a stored 0 both
            // read as never checked; any other millis value is returned unchanged.
            val time = getLongPref(context, KEY_LAST_CHECKED_COUPON, 0)
            return if(time == 0L){
                null
            } else {
                time
            }
        }

        @JvmStatic
        fun setLastCouponCheckedTime(context: Context, timeMillis: Long) {
            putLongPref(context, KEY_LAST_CHECKED_COUPON, timeMillis)
        }

        @JvmStatic
        fun getLastNoticeCheckedTime(context: Context): Long? {
            // Same zero-to-null mapping as the coupon check time.
            val time = getLongPref(context, KEY_LAST_CHECKED_NOTICE, 0)
            return if(time == 0L){
                null
            } else {
                time
            }
        }

        @JvmStatic
        fun setLastNoticeCheckedTime(context: Context, timeMillis: Long) {
            putLongPref(context, KEY_LAST_CHECKED_NOTICE, timeMillis)
        }

        @JvmStatic
        fun logout(context: Context) {
            // clearPref wipes every key in the store, including tokens, flags and web_ parameters;
            // its commit result is only written to the log.
            Log.d("AppPref", "on logout --- clear: ${clearPref(context)}")
        }

        @JvmStatic
        fun getLastPostTime(context: Context): Long {
            return getLongPref(context, KEY_LAST_POST_TALK, 0)
        }

        @JvmStatic
        fun setLastPostTime(context: Context, millis: Long) {
            putLongPref(context, KEY_LAST_POST_TALK, millis)
        }

        @JvmStatic
        fun getPostCount(context: Context): Int {
            return getIntPref(context, KEY_POST_COUNT_TALK, 0)
        }

        @JvmStatic
        fun setPostCount(context: Context, count: Int) {
            putIntPref(context, KEY_POST_COUNT_TALK, count)
        }

        @JvmStatic
        fun setLastStepSendTime(context: Context, time: Long) {
            putLongPref(context, KEY_LAST_STEP_SEND_TIME, time)
        }

        @JvmStatic
        fun getLastStepSendTime(context: Context): Long {
            return getLongPref(context, KEY_LAST_STEP_SEND_TIME, 0)
        }

        @JvmStatic
        fun clearPref(context: Context): Boolean {
            val editor = getEditor(context)
            if(editor == null) {
                return false
            } else {
                editor.clear()
                return editor.commit()
            }
        }

        @JvmStatic
        fun removePref(context: Context, key: String) {
            // When the store is unavailable the call chain stops and nothing is removed; otherwise
            // the removal is applied asynchronously.
            getEditor(context)?.remove(key)?.apply()
        }

        private fun getBooleanPref(context: Context, key: String, defaultValue: Boolean): Boolean {
            // The typed helpers below dereference the store with !!, so they require it to have
            // been created, unlike clearPref and removePref, which tolerate a null store.
            return getSharedPreferences(context)!!.getBoolean(key, defaultValue)
        }

        private fun putBooleanPref(context: Context, key: String, value: Boolean) {
            getEditor(context)!!.putBoolean(key, value).apply()
        }

        private fun getIntPref(context: Context, key: String, defaultValue: Int): Int {
            return getSharedPreferences(context)!!.getInt(key, defaultValue)
        }

        private fun putIntPref(context: Context, key: String, value: Int) {
            getEditor(context)!!.putInt(key, value).apply()
        }

        private fun getStringPref(context: Context, key: String): String? {
            return getSharedPreferences(context)!!.getString(key, null)
        }

        private fun putStringPref(context: Context, key: String, value: String) {
            getEditor(context)!!.putString(key, value).apply()
        }

        private fun getLongPref(context: Context, key: String, defaultValue: Long): Long {
            return getSharedPreferences(context)!!.getLong(key, defaultValue)
        }

        private fun putLongPref(context: Context, key: String, value: Long) {
            getSharedPreferences(context)!!.edit().putLong(key, value).apply()
        }

        /**
         * Cached store shared by every call; it stays null until creation succeeds.
         */
        private var sharedPreferences: SharedPreferences? = null

        fun getSharedPreferences(context: Context): SharedPreferences? {
            // Creation is attempted only while the field is null. If it fails, the exception is
            // printed, the field stays null and the next call tries again.
            if(sharedPreferences == null) {
                try {
                    // Loads the AES-256-GCM master key from the Android Keystore, creating it on
                    // first use.
                    val mainKey = MasterKeys.getOrCreate(
                        MasterKeys.AES256_GCM_SPEC
                    )

                    // Key names are encrypted with AES256_SIV, which is deterministic, so the same
                    // name always finds the same stored entry; values are encrypted with
                    // AES256_GCM.
                    sharedPreferences = EncryptedSharedPreferences.create(
                        "chiral_shared_prefs",
                        mainKey,
                        context,
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                    )
                } catch(e: GeneralSecurityException) {
                    e.printStackTrace()
                } catch(e: IOException) {
                    e.printStackTrace()
                }
            }
            return sharedPreferences
        }
        
        private fun getEditor(context: Context): SharedPreferences.Editor? {
            // Each call returns a fresh editor, so every put helper applies its own single change.
            return getSharedPreferences(context)?.edit()
        }
    }
}
