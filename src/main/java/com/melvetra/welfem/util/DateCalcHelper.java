/*
 * Date and time utilities for the app. They compute differences between instants in days, hours,
 * minutes or calendar months, build relative "time ago" labels for posts, parse server timestamps
 * and work out an age from a birth date. They also find day and month boundaries, truncate
 * Calendar fields, format dates through DateUtils and convert between epoch milliseconds and
 * java.time values. Every public method except getDiffMonth works on Calendar objects it creates
 * itself, so callers' calendars are left alone. Calendar code uses the default time zone and the
 * java.time conversions use ZoneId.systemDefault(), so results shift with the device zone.
 */
package com.melvetra.welfem.util;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;

import com.melvetra.welfem.R;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateCalcHelper {

    @interface TrimFieldType {}

    /**
     * Unit selectors for getDiffTime; the result is truncated to whole units of the chosen size.
     */
    public static final int MODE_RESULT_DAY = 0;
    public static final int MODE_RESULT_HOUR = 1;
    public static final int MODE_RESULT_MINUTE = 2;

    private static final String TAG = "DateCalcHelper";

    /**
     * Only the millisecond instants are compared, so the calendars' time zones and other fields do
     * not matter.
     */
    public static int getDiffTime(int type, Calendar cal1, Calendar cal2) {
        return getDiffTime(type, cal1.getTimeInMillis(), cal2.getTimeInMillis());
    }

    /**
     * Returns baseMillis minus otherMillis in the chosen unit, so it is positive when baseMillis is
     * later. Any type other than MODE_RESULT_HOUR or MODE_RESULT_MINUTE gives days.
     */
    public static int getDiffTime(int type, long baseMillis, long otherMillis) {
        // 引数に指定された期間をミリ秒で取得
        long ms = baseMillis - otherMillis;
        // Integer division truncates toward zero, so partial units are dropped in both directions:
        // 90 minutes gives 1 hour, and -90 minutes gives -1.
        return (int) (type == MODE_RESULT_HOUR ? ms / DateUtils.HOUR_IN_MILLIS : // MODE_RESULT_HOURの場合 時間単位で返す
                (type == MODE_RESULT_MINUTE ? ms / DateUtils.MINUTE_IN_MILLIS :
                        ms / DateUtils.DAY_IN_MILLIS));// MODE_RESULT_DAYの場合 日単位で返す
    }

    /**
     * 2つの日付における、年月の違いを計算して月単位で返す。
     * cal1とcal2が別々の月に入っている場合、差分の月数を返す。
     * [注意]渡されたCalendarは月初に書き換えられる。
     *
     * @param cal1 変化後の日付
     * @param cal2 変化前の日付
     * @return int 月数の差
     */
    public static int getDiffMonth(Calendar cal1, Calendar cal2) {
        // 同一年にある場合は同一月化判定をする
        if (cal2.get(Calendar.YEAR) == cal1.get(Calendar.YEAR)
                && cal2.get(Calendar.MONTH) == cal1.get(Calendar.MONTH)) {
            // Returns before any field is touched, so calendars in the same month are left
            // unchanged.
            return 0;
        }
        // Both calendars are moved to the 1st at midnight so the month steps below land exactly on
        // each other. trimTime with HOUR_OF_DAY clears hour, minute, second and millisecond but
        // leaves the date.
        cal2.set(Calendar.DAY_OF_MONTH, 1);
        trimTime(Calendar.HOUR_OF_DAY, cal2);
        cal1.set(Calendar.DAY_OF_MONTH, 1);
        trimTime(Calendar.HOUR_OF_DAY, cal1);
        int ret = 0;
        // Counts the month steps cal2 needs to reach cal1. With cal2 in January and cal1 in March
        // of the same year, cal2 steps to February (1), then March (2), and the loop stops at
        // equality, giving 2. The else branch mirrors this with negative counts, and cal2 ends
        // equal to cal1 in both branches.
        if (cal2.before(cal1)) {
            while (cal2.before(cal1)) {
                ret++;
                cal2.add(Calendar.MONTH, 1);
            }
        } else if (cal1.before(cal2)) {
            while (cal2.after(cal1)) {
                ret--;
                cal2.add(Calendar.MONTH, -1);
            }
        }
        return ret;
    }

    /**
     * 開始日と終了日の期間を算出(片道1日の場合"1"で返す
     */
    public static int getDiffDateRange(long start, long end) {
        // start minus end in whole days. A zero result, meaning the two are less than a full day
        // apart either way, becomes 1 so a same-day range counts as one day; negative results are
        // returned as they are.
        int ret = getDiffTime(MODE_RESULT_DAY, start, end);
        return ret >= 0 ? ret + 1 : ret;
    }

    public static String getCreateAtToString(Context context, Calendar nowCal, Calendar createdAtCal) {
        String str = null;
        // Whole days from createdAtCal to nowCal; a createdAt in the future gives a negative value
        // and so takes the under-seven-days branch.
        int diffDay = getDiffTime(MODE_RESULT_DAY, nowCal, createdAtCal);

        if (diffDay < 7) {
            // Only this combination chooses between singular and plural resources (minute_ago vs
            // minutes_ago and so on) by whether the count is at most 1; the other branches always
            // use the plural forms.
            if (Constants.isThisGooglePlayFlavor() && !Constants.isDefaultLanguageJapanese()) {
                if (diffDay == 0) {
                    int diffTime = getDiffTime(DateCalcHelper.MODE_RESULT_HOUR, nowCal, createdAtCal);
                    // Under one hour falls back to minutes. For example, 45 minutes gives
                    // minutes_ago with 45, and 0 minutes gives minute_ago with 0.
                    if (diffTime == 0) {
                        diffTime  = getDiffTime(DateCalcHelper.MODE_RESULT_MINUTE, nowCal, createdAtCal);
                        if (diffTime <= 1) {
                            str = context.getString(R.string.minute_ago,diffTime);
                        } else {
                            str = context.getString(R.string.minutes_ago,diffTime);
                        }
                    } else {
                        if (diffTime <= 1) {
                            str = context.getString(R.string.hour_ago, diffTime);
                        } else {
                            str = context.getString(R.string.hours_ago, diffTime);
                        }
                    }
                } else {
                    if (diffDay <= 1) {
                        str = context.getString(R.string.day_ago, diffDay);
                    } else {
                        str = context.getString(R.string.days_ago, diffDay);
                    }
                }
            } else if(diffDay == 0) {
                // 1日以内投稿: 〇時間前
                int diffTime = getDiffTime(DateCalcHelper.MODE_RESULT_HOUR, nowCal, createdAtCal);
                // Same hour-then-minute fallback as above, but formatted with the plural resources
                // only.
                if (diffTime == 0) {
                    diffTime = getDiffTime(DateCalcHelper.MODE_RESULT_MINUTE, nowCal, createdAtCal);
                    str = context.getString(R.string.minutes_ago, diffTime);
                } else {
                    str = context.getString(R.string.hours_ago, diffTime);
                }
            } else {
                // 7日以内投稿: 〇日前
                str = context.getString(R.string.days_ago, diffDay);
            }

        } else {
            // Older posts show only month and day, with no year. Calendar.MONTH is zero-based; in
            // the Japanese form the int addition runs before the string concatenation, so month 0
            // becomes 1.
            if (Constants.isDefaultLanguageJapanese()) {
                // 1週間以上前投稿: 月/日
                str = createdAtCal.get(Calendar.MONTH) + 1 + "月" + createdAtCal.get(Calendar.DATE) + "日";
            } else {
                // 1週間以上前投稿: 月名 日
                DateFormatSymbols symbols = new DateFormatSymbols();
                String[] months = symbols.getMonths();
                // getMonths() is indexed by the same zero-based month value and returns the
                // default locale's names; the label ends with a trailing space.
                str = months[createdAtCal.get(Calendar.MONTH)] + " " + createdAtCal.get(Calendar.DATE) + " ";
            }
        }

        return str;
    }

    public static String getCreatedAtToStringFromNow(Context context, Date date) {
        Calendar nowCal = Calendar.getInstance();
        Calendar createdAtCal = Calendar.getInstance();
        // Both calendars start at the current time, so a null date leaves createdAtCal equal to
        // now and yields a zero-minute label.
        nowCal.setTime(new Date());
        if(date!=null) {
            createdAtCal.setTime(date);
        }
        return getCreateAtToString(context, nowCal, createdAtCal);
    }

    public static Date getDateWithHTTPTimeFormat(String str) {

        Date date = null;
        SimpleDateFormat format = null;
        // Null or empty input returns null without attempting a parse.
        if (str == null || str.equals("")) return null;

        try {
            format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
            // The Z pattern letter reads numeric offsets such as +0900 but not a literal trailing
            // Z, so a UTC suffix is rewritten to +0000 first. The input must also carry
            // milliseconds to match the pattern.
            date = format.parse(str.replaceAll("Z$", "+0000"));
        } catch (ParseException e) {
            // A parse failure is only logged, and null is returned.
            e.printStackTrace();
        }

        return date;
    }

    // 生年月日から年齢を算出する
    public static int getAge(Date birth) {
        Calendar birthCal = Calendar.getInstance();
        birthCal.setTime(birth);
        Calendar nowCal = Calendar.getInstance();

        // Starts from the year difference and subtracts one if this year's birthday has not come
        // yet. Born on the 10th of May with today the 9th of May: the months match and 10 > 9, so
        // one is taken off.
        int age = nowCal.get(Calendar.YEAR) - birthCal.get(Calendar.YEAR);
        int nowMonth = nowCal.get(Calendar.MONTH);
        int birthMonth = birthCal.get(Calendar.MONTH);
        if (birthMonth > nowMonth) {
            age--;
        } else if (birthMonth == nowMonth) {
            int nowDay = nowCal.get(Calendar.DAY_OF_MONTH);
            int birthDay = birthCal.get(Calendar.DAY_OF_MONTH);
            if (birthDay > nowDay) {
                age--;
            }
        }

        return age;
    }

    public static String getLocalizeDate(Activity activity, String _dateString) {
        // Parses the server timestamp, then formats it in the short date form for the activity's
        // locale.
        return android.text.format.DateFormat.getDateFormat(activity).format(getDateWithHTTPTimeFormat(_dateString));
    }

    /*************************************/
    /************ PERIOD **************/
    /*************************************/

    /**
     * Specific Date Period
     * 指定の日付の開始・終了日時を算出
     */
    public static Date[] getSpecificDatePeriod(Date date) {
        // A null end makes both bounds fall on the same day as date.
        return formatPeriodDates(date, null);
    }

    /**
     * Format Period Dates
     * 期間選択の際の開始・終了日時を算出
     */
    public static Date[] formatPeriodDates(Date start, Date end) {
        // One calendar is reused for both bounds: when end is null it still holds the start day,
        // so last becomes 23:59:59 of that day. A null start uses today.
        Calendar cal = Calendar.getInstance();

        // 開始日時
        if (start != null) {
            cal.setTime(start);
        }
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Date first = cal.getTime();

        // 終了日時
        if (end != null) {
            cal.setTime(end);
        }
        // Milliseconds are not set here, so last keeps end's milliseconds, or 0 when end is null
        // because cal still holds first's cleared value.
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        Date last = cal.getTime();

        // 戻り値
        return new Date[]{first, last};
    }

    /**
     * 月初時刻を取得する
     */
    public static Date getFirstDateOfMonth(Date startDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(startDate);
        // Milliseconds are not cleared, so the result keeps startDate's millisecond part.
        cal.set(Calendar.DATE, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);

        return cal.getTime();
    }

    /**
     * 月末時刻を取得する
     */
    public static Date getLastDateOfMonth(Date startDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(startDate);
        // Actual length of that month, for example 29 for February in a leap year, so the result
        // is the month's last day at 23:59:59.
        int max = cal.getActualMaximum(Calendar.DATE);
        cal.set(Calendar.DATE, max);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);

        return cal.getTime();
    }

    /**
     * オリジナルの日付に渡された共通単位・数での値を加算する
     */
    public static Date add(Date date, int type, int span) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // type is a Calendar field constant and span may be negative. Larger fields roll over and
        // an out-of-range day is pulled back: one month after the 31st of January is the last day
        // of February.
        cal.add(type, span);
        return cal.getTime();
    }

    /**
     * オリジナルの日付に渡された共通単位・数での値を加算する
     */
    public static long add(long orgMillis, int unit, int span) {
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(orgMillis);
        // Same Calendar.add behaviour as the Date overload, applied to epoch milliseconds.
        date.add(unit, span);

        return date.getTimeInMillis();
    }

    /**
     * 2つの日付における、渡された時刻以下の単位を切り捨て、等しいかどうかを返す
     */
    public static boolean equals(int from, Date first, Date second) {
        Calendar aCal = Calendar.getInstance();
        aCal.setTime(first);
        Calendar bCal = Calendar.getInstance();
        bCal.setTime(second);

        Calendar[] calendars = new Calendar[]{aCal, bCal};

        // Field constants grow from YEAR (1) through MONTH (2) to DATE (5), so a smaller from
        // clears more. DATE compares calendar days; MONTH also sets the day to 1; YEAR also writes
        // the same month value into both, so only the year decides. A larger from such as
        // HOUR_OF_DAY clears nothing and compares exact instants.
        for (Calendar cal : calendars) {
            // 時単位以降の切り捨て
            if (from <= Calendar.DATE) {
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0); // 分
                cal.set(Calendar.SECOND, 0); // 秒
                cal.set(Calendar.MILLISECOND, 0); // ミリ秒
            }
            // 日単位
            if (from <= Calendar.MONTH) {
                cal.set(Calendar.DATE, 1);
            }
            // 月単位
            if (from <= Calendar.YEAR) {
                cal.set(Calendar.MONTH, 1);
            }
        }
        // compareTo
        return aCal.compareTo(bCal) == 0;
    }

    /**
     * 渡された時刻以下の単位を切り捨てる
     */
    public static long trimTime(int from, long date) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date);
        // Works on a fresh calendar built from date, so the caller's value is not affected.
        return trimTime(from, cal);
    }

    /**
     * Mutates cal in place and returns its new millis. Milliseconds are always cleared, and each
     * smaller from clears one more field: SECOND (13) clears seconds, MINUTE (12) minutes,
     * HOUR_OF_DAY (11) the hour, DATE (5) sets the day to 1 and MONTH (2) sets the month to
     * January. For example, HOUR_OF_DAY yields midnight of the same day.
     */
    private static long trimTime(int from, Calendar cal) {

        // ミリ秒以下の切り捨て
        cal.set(Calendar.MILLISECOND, 0);
        // 秒単位以降の切り捨て
        if (from <= Calendar.SECOND) {
            cal.set(Calendar.SECOND, 0);
        }
        // 分単位以降
        if (from <= Calendar.MINUTE) {
            cal.set(Calendar.MINUTE, 0);
        }
        // 時単位以降の切り捨て
        if (from <= Calendar.HOUR_OF_DAY) {
            cal.set(Calendar.HOUR_OF_DAY, 0);
        }
        // 日単位
        if (from <= Calendar.DATE) {
            cal.set(Calendar.DATE, 1);
        }
        // 月単位
        if (from <= Calendar.MONTH) {
            cal.set(Calendar.MONTH, Calendar.JANUARY);
        }

        return cal.getTimeInMillis();
    }

    /**
     * 数字だけの日付
     */
    public static String getFormatNumericDateTime(Context context, long millis) {
        // Numeric date including the year, ordered as the device locale prefers.
        return DateUtils.formatDateTime(context, millis,
                DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
    }

    public static String getFormatNumericDateTime(Context context, Date date) {
        return getFormatNumericDateTime(context, date.getTime());
    }

    /**
     * Date with year, where the month is not forced into numeric form.
     */
    public static String getFormatDateTime(Context context, long millis) {
        return DateUtils.formatDateTime(context, millis,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
    }

    /**
     * 年なしの数字だけの日付
     */
    public static String getFormatNoYearTime(Context context, long millis) {
        // Numeric month and day, with the year suppressed.
        return DateUtils.formatDateTime(context, millis,
                DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
    }

    /**
     * 月表示
     */
    public static String getFormatMonthTime(Context context, long millis) {
        // FORMAT_NO_MONTH_DAY drops the day, leaving only month and year.
        return DateUtils.formatDateTime(context, millis,
                DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_YEAR);
    }

    /**
     * ミリ秒からLocalDateに変換
     */
    public static LocalDate convertMillisToLocalDate(long timeMillis) {
        // Interprets the instant in the device's default zone, so the same millis can map to
        // different dates on devices in different zones.
        return OffsetDateTime
                .ofInstant(Instant.ofEpochMilli(timeMillis), ZoneId.systemDefault())
                .toLocalDate();
    }

    /**
     * LocalDateをミリ秒に変換
     */
    public static long convertLocalDateToMillis(LocalDate localDate) {
        // Uses midnight at the start of that day in the default zone, so it round-trips with
        // convertMillisToLocalDate.
        return convertLocalDateTimeToMillis(localDate.atStartOfDay());
    }

    /**
     * ミリ秒からLocalDateTimeに変換
     */
    public static LocalDateTime convertMillisToLocalDateTime(long timeMillis) {
        return OffsetDateTime
                .ofInstant(Instant.ofEpochMilli(timeMillis), ZoneId.systemDefault())
                .toLocalDateTime();
    }

    /**
     * LocalDateTimeをミリ秒に変換
     */
    public static long convertLocalDateTimeToMillis(LocalDateTime localDateTime) {
        // A local time that falls in a daylight-saving gap is shifted forward; in an overlap the
        // earlier offset is used, following ZonedDateTime's rules.
        return localDateTime
                .atZone(ZoneId.systemDefault())
                .toInstant()
                .toEpochMilli();
    }
}
