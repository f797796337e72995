/*
 * Holds app-wide fixed values: limits for inputs and posts, default notification times and
 * messages, numeric codes for profile stages, weight control and screen modes, plus a few flavor
 * and locale checks. The two default reminder message fields are not final, and their setters
 * rewrite them to include a day count, so readers see whatever the last setter call produced.
 */
package com.melvetra.welfem.util;

import com.melvetra.welfem.R;

import java.util.Locale;

public class Constants {

    public static final int DISTANCE_SWIPE_REFRESH = 640;

    public static final int INITIAL_AGE = 20;
    public static final int MIN_AGE = 13;
    public static final String FLAVOR_GOOGLE_PLAY = "googlePlay";
    public static final String STORE_PAGE_URL = "https://play.google.com/store/apps/details?id=com.example.app";
    public static final String LAST_SEGMENT_EMAIL_VERIFY = "email_verify";
    public static final String QUERY_PARAM_TOKEN = "token";

    public static final int MAX_DECIMAL_DIGITS = 2;

    /**
     * -1 is the category value for no category filter, kept apart from the 0 and 1 filter codes
     * below, which select all posts or only the user's profile.
     */
    public static final int GET_TIMELINE_CATEGORY_FILTER_ALL = -1;

    public static final int GET_TIMELINE_FILTER_ALL = 0;
    public static final int GET_TIMELINE_FILTER_MY_PROFILE = 1;

    public static final int POST_MAX_CHARACTER_LENGTH = 255;

    // Default push notification and alarm
    public static final String DEFAULT_DIET_WEEK_TIME = "08:00";
    /**
     * Times are kept as HH:mm text in 24-hour form.
     */
    public static final String DEFAULT_PUSH_PERIOD_TIME = "08:00";

    public static final int DEFAULT_PUSH_PERIOD = 3;
    public static final String DEFAULT_FORGOT_TO_RECORD_PERIOD_TIME = "08:00";
    public static final String DEFAULT_FORGOT_TO_RECORD_PERIOD_MESSAGE = "🌙が始まっていれば記録しましょう！";


    // statusType profile
    public static final int STAGE_CONTRACEPTION = 0;
    public static final int STAGE_FOR_PREGNANCY = 1;
    public static final int STAGE_PREGNANT = 2;

    // weight control profile
    public static final int WEIGHT_CONTROL_DIET = 10;
    public static final int WEIGHT_CONTROL_ONLY_WEIGHT = 11;
    public static final int WEIGHT_CONTROL_NO_CONTROL = 12;

    // Mode
    // timeline
    public static final int MODE_TIMELINE = 5;
    public static final int MODE_TIMELINE_USER_PROFILE = 6;
    public static final int MODE_TIMELINE_DETAIL_POST = 7;
    public static final int MODE_TIMELINE_USER_FOLLOWER = 8;
    public static final int MODE_TIMELINE_USER_FOLLOWING = 9;
    public static final int MODE_TIMELINE_BOOKMARK = 10;

    // Profile
    public static final int MODE_PROFILE_USER_PROFILE = 11;
    public static final int MODE_PROFILE_DETAIL_POST = 12;
    public static final int MODE_PROFILE_BOOKMARK = 13;
    public static final int MODE_PROFILE_SETTINGS_MENU = 14;

    // Dialog following, follower
    public static final int MODE_VIEW_FOLLOWER = 15;
    public static final int MODE_VIEW_FOLLOWING = 16;
    public static final int MODE_SEARCH_BOOKMARK = 17;

    /**
     * These hold string resource ids, not strings; resolve them with a Context before showing.
     */
    public static final int[] SORT_ITEM = {R.string.new_order, R.string.old_order};

    public static final int[] TYPE_ITEM = {R.string.dialog_all_type, R.string.feature, R.string.article};

    /**
     * Not final: setDefaultPeriodMessage and setDefaultOvulationMessage overwrite these, and until
     * then the text has no day count suffix.
     */
    public static String DEFAULT_PERIOD_MESSAGE = "🌙はもうすぐ始まります";
    public static String DEFAULT_OVULATION_MESSAGE = "🥚までもう間もなくです";

    /**
     * Always equals isThisGooglePlayFlavor, which as written returns false.
     */
    public static boolean isGeneralUser() {
        return isThisGooglePlayFlavor();
    }

    /**
     * Compares only the language part of the default locale, so ja with any country counts as
     * Japanese.
     */
    public static boolean isDefaultLanguageJapanese() {
        return Locale.getDefault().getLanguage().equals(Locale.JAPANESE.getLanguage());
    }

    public static boolean isThisGooglePlayFlavor() {
        return false;
    }

    /**
     * Codes put an underscore between language and country, the same form Locale.toString
     * produces.
     */
    public static final String ISO_CODE_SIMPLIFIED_CHINESE = "zh_CN";
    public static final String ISO_CODE_TRADITIONAL_CHINESE = "zh_TW";


    /**
     * The 2 type platform.
     * 1 as AppPass
     * 2 as GooglePlay
     */
    public static final int PLATFORM_APP_PASS = 1;
    public static final int PLATFORM_GOOGLE_PLAY = 2;

    public static final int LIMIT_TIMELINE = 20;

    public static class CALENDAR {
        public static final int COUNT = 1201;
        public static final int CENTER = 601;
    }

    public static final int MAX_WEIGHT_INPUT = 200;
    public static final int MAX_HEIGHT_INPUT = 220;
    public static final int MAX_FAT_INPUT = 90;

    // Body Temperature
    public static final int MIN_BODY_TEMPERATURE_INPUT = 35;
    public static final int MAX_BODY_TEMPERATURE_INPUT = 40;

    public static final int DEFAULT_CYCLE_DAYS = 28;
    public static final int DEFAULT_PERIOD_DAYS = 5;

    public static final int DEFAULT_PUSH_OVULATION = 3;
    public static final String DEFAULT_PUSH_OVULATION_TIME = "08:00";

    // Diet Week
    public static final String DEFAULT_DIET_WEEK_MESSAGE = "今日から痩せ期です！";

    // Forgot to edit weight
    public static final String DEFAULT_FORGOT_TO_EDIT_WEIGHT_TIME = "08:00";
    public static final String DEFAULT_FORGOT_TO_EDIT_WEIGHT_MESSAGE = "今日の体重はいかがでしたか？";
    // Forgot to edit temperature
    public static final String DEFAULT_FORGOT_TO_EDIT_TEMPERATURE_TIME = "08:00";
    public static final String DEFAULT_FORGOT_TO_EDIT_TEMPERATURE_MESSAGE = "今日の体温はいかがでしたか？";

    public static void setDefaultPeriodMessage(int notificationBeforeDate) {
        // Formats with the default locale; e.g. 3 gives the base text followed by (3日前).
        DEFAULT_PERIOD_MESSAGE = String.format(Locale.getDefault(), "🌙はもうすぐ始まります(%d日前)", notificationBeforeDate);
    }

    public static void setDefaultOvulationMessage(int notificationBeforeDate) {
        // Same pattern as the period message; e.g. 2 appends (2日前).
        DEFAULT_OVULATION_MESSAGE = String.format(Locale.getDefault(), "🥚までもう間もなくです(%d日前)", notificationBeforeDate);
    }


}
