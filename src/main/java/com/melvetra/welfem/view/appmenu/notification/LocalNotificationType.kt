/*
 * Lists the notification kinds handled on the device. Each pairs a management key with a flag for
 * whether it has a day setting, and only PERIOD and OVULATION set that flag.
 */
package com.melvetra.welfem.view.appmenu.notification

/**
 * 端末通知種別
 *
 * 端末通知で扱う通知種別と、通知管理用のキーを保持します。
 *
 * @property key 通知管理キー
 * @property hasDayPref 日付の設定を持つ通知かどうか
 */
enum class LocalNotificationType(val key: String, val hasDayPref: Boolean) {
    PERIOD("period", true),
    OVULATION("ovulation", true),
    RECORD_DAILY_BODY_TEMPERATURE("record_daily_body_temperature", false),
    RECORD_DAILY_WEIGHT("record_daily_weight", false),
    RECORD_PERIOD("record_period", false),
    DIET_WEEK("diet", false),
    RECORD_EMA("record_ema", false);
}
