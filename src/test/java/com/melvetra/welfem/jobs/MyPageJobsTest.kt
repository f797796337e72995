/*
 * Walks my page and the screens reached from it, from a signed-in or a guest launch. This covers
 * the calendar tab's web view and legend; the profile, counters and favourite list; and the app
 * menu with its web windows. It also covers goal setting with its error path and the notification
 * settings with their stored values and alarms. Small extensions on MainActivity and RecyclerView
 * open each screen and find rows by title or view id. idle drains the main looper after each tap,
 * so the next screen exists before it is read. Server-side values come from memberStatus.
 */
package com.melvetra.welfem.jobs

import android.app.AlarmManager
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import android.widget.TimePicker
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.melvetra.welfem.MainActivity
import com.melvetra.welfem.MainViewModel
import com.melvetra.welfem.R
import com.melvetra.welfem.event.DiaryAddedEvent
import com.melvetra.welfem.event.PostAddedEvent
import com.melvetra.welfem.event.ReloadEvent
import com.melvetra.welfem.event.ReloadTopInfo
import com.melvetra.welfem.host.AppRule
import com.melvetra.welfem.host.Host
import com.melvetra.welfem.host.bridge
import com.melvetra.welfem.host.idle
import com.melvetra.welfem.host.memberStatus
import com.melvetra.welfem.host.row
import com.melvetra.welfem.host.shown
import com.melvetra.welfem.host.tagged
import com.melvetra.welfem.host.text
import com.melvetra.welfem.host.webView
import com.melvetra.welfem.util.AppPreference
import com.melvetra.welfem.util.LocalNotificationPreference
import com.melvetra.welfem.view.LoginFragment
import com.melvetra.welfem.view.appmenu.AppMenuFragment
import com.melvetra.welfem.view.appmenu.notification.GoalSettingFragment
import com.melvetra.welfem.view.appmenu.notification.NotificationSettingsFragment
import com.melvetra.welfem.view.calendar.CalendarFragment
import com.melvetra.welfem.view.mypage.MyPageFragment
import kotlinx.coroutines.job
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar
import java.util.Locale

/** J17 (calendar), J20 (my page), J21 (app menu), J22 (goal setting), J23 (notification settings), from the launcher. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp") // a phone's screen: my page's list has room below its header
class MyPageJobsTest {
    @get:Rule
    val app = AppRule()

    private fun MainActivity.tab(id: Int) {
        findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = id
    }

    private fun MainActivity.myPage(): View {
        tab(R.id.nav_my_log)
        // My page counts as ready once the nickname has arrived, so callers read the profile only
        // after it has loaded.
        return shown<MyPageFragment>().requireView().also { page -> Host.settle { page.text(R.id.nick_name_text_view).isNotEmpty() } }
    }

    private fun MainActivity.menu(): RecyclerView {
        // The right icon in my page's header opens the app menu.
        myPage().findViewById<View>(R.id.button_right_icon).performClick()
        // idle lets the menu fragment be added before shown looks for it.
        idle()
        return shown<AppMenuFragment>().requireView().findViewById(R.id.app_menu_list)
    }

    /**
     * Gives one entry for each row; a row without a view of that id gives null, as the guest
     * menu's recommendation row does.
     */
    private fun RecyclerView.texts(id: Int) = (0 until adapter!!.itemCount).map { row(it).findViewById<TextView?>(id)?.text?.toString() }

    private fun RecyclerView.click(title: String) {
        row(texts(R.id.title).indexOf(title)).performClick()
        idle()
    }

    /**
     * The number shown inside a counter view.
     */
    private fun View.counter(id: Int) = findViewById<View>(id).text(R.id.my_page_value_text_view)

    private fun View.visibility(id: Int) = findViewById<View>(id).visibility

    @Test
    fun theCalendarTabShowsItsPageAndLegendAndReloads() {
        val main = app.start(Host.HANAKO)
        main.tab(R.id.nav_calendar)
        val calendar = main.shown<CalendarFragment>()
        val web = calendar.webView()
        // The calendar tab loads its page as soon as it is shown.
        assertEquals("https://wv.example/calendar.html", shadowOf(web).lastLoadedUrl)
        // The chrome client is handed a title as the page would send it, and the header copies
        // that title.
        shadowOf(web).webChromeClient.onReceivedTitle(web, "カレンダー")
        assertEquals("カレンダー", calendar.requireView().text(R.id.title))

        calendar.requireView().findViewById<View>(R.id.button_right_icon).performClick()
        idle()
        // The legend is a platform AlertDialog, read from the shadow's latest dialog.
        val legend = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        val rows = legend.findViewById<RecyclerView>(R.id.legend_list)
        val texts = main.resources.getStringArray(R.array.legend_texts_calendar).toList()
        assertEquals(6, texts.size)
        // The text and drawable arrays must be the same length, and the typed array is recycled
        // once its length is read.
        assertEquals(texts.size, main.resources.obtainTypedArray(R.array.legend_drawables_calendar).run { length().also { recycle() } })
        assertEquals(texts, rows.texts(R.id.legend_text))
        legend.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The positive button dismisses the legend.
        assertFalse(legend.isShowing)

        // A reload aimed at calendar loads the URL the event carries.
        EventBus.getDefault().post(ReloadEvent("calendar", "https://wv.example/calendar.html?month=2"))
        assertEquals("https://wv.example/calendar.html?month=2", shadowOf(web).lastLoadedUrl)
        EventBus.getDefault().post(ReloadTopInfo())
        // ReloadTopInfo takes the calendar back to its base URL, without the month.
        assertEquals("https://wv.example/calendar.html", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun myPageShowsTheMembersProfileCountersAndFavourites() {
        val main = app.start(Host.HANAKO)
        val page = main.myPage()
        val list = page.findViewById<RecyclerView>(R.id.article_recyclerview)
        // The member starts with two favourites.
        Host.settle { list.adapter!!.itemCount == 2 }
        // My page loads its list again when its own member status comes back: no request is left in flight.
        Host.settle { ViewModelProvider(main)[MainViewModel::class.java].viewModelScope.coroutineContext.job.children.none { it.isActive } }
        // Read after the page has settled, so its steps and posts are the values the counters
        // should show.
        val server = memberStatus(Host.HANAKO)
        val plan = page.findViewById<View>(R.id.member_plan_title_text_view)
        assertEquals(listOf("はなこ", "一般会員", "PMS傾向タイプ"),
            listOf(R.id.nick_name_text_view, R.id.member_plan_title_text_view, R.id.type_value_text_view).map { page.text(it) })
        // A member on the general plan gets the dark background.
        assertEquals(main.getColor(R.color.background_dark), (plan.background as ColorDrawable).color)
        assertEquals(View.VISIBLE, page.visibility(R.id.question_icon_image_view))
        page.findViewById<View>(R.id.question_icon_image_view).performClick()
        // The help icon raises this toast.
        assertEquals("Help button clicked", ShadowToast.getTextOfLatestToast())
        val counters = listOf(R.id.step_info_view, R.id.favorite_info_view, R.id.diary_info_view, R.id.post_info_view)
        // Steps and posts come from the server, while favourites and diaries are the fixed 2 and
        // 4.
        assertEquals(listOf(server.steps, 2, 4, server.posts).map { it.toString() }, counters.map { page.counter(it) })

        val tabs = page.findViewById<TabLayout>(R.id.tab_layout)
        // My page's tabs lack Home's 無料 tab.
        assertEquals(listOf("すべて", "生理・PMS", "妊活", "からだとこころ"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        tabs.getTabAt(2)!!.select()
        // 妊活 holds none of her favourites, so the empty message shows.
        Host.settle { page.visibility(R.id.empty_view) == View.VISIBLE }
        assertEquals(main.getString(R.string.NoFavoriteMessage), page.text(R.id.empty_title))
        tabs.getTabAt(1)!!.select()
        Host.settle { list.isShown && list.adapter!!.itemCount == 2 }
        idle()
        // A long remove animation keeps the unliked row on screen while it leaves, so the next tap
        // lands on a row that is leaving the list.
        list.itemAnimator!!.removeDuration = 5000
        val heart = list.row(0).findViewById<View>(R.id.button_favorite)
        heart.performClick()
        // Unliking drops the row, and the counter falls from 2 to 1.
        Host.settle { list.adapter!!.itemCount == 1 && page.counter(R.id.favorite_info_view) == "1" }
        // A tap on the row while it goes has no position to act on.
        Host.settleFor(1000)
        heart.performClick()
        // The second tap on the leaving row changes nothing on the server, so one like is left.
        assertEquals(1, memberStatus(Host.HANAKO).likes)

        EventBus.getDefault().post(DiaryAddedEvent())
        EventBus.getDefault().post(PostAddedEvent())
        // The add events bump the counters locally without a fetch: diaries go from 4 to 5 and
        // posts rise by one.
        assertEquals(listOf("5", "${server.posts!! + 1}"), listOf(R.id.diary_info_view, R.id.post_info_view).map { page.counter(it) })
        EventBus.getDefault().post(ReloadEvent("mypage", null))
        // A reload of mypage fetches again, and the server still has 4 diaries, so the local bump
        // is undone.
        Host.settle { page.counter(R.id.diary_info_view) == "4" }
        Host.call("POST", "/__test/subscribe", "{\"token\":\"${Host.HANAKO}\"}")
        EventBus.getDefault().post(ReloadTopInfo())
        // After the subscribe call, ReloadTopInfo fetches the status again and the plan reads
        // プレミアム.
        Host.settle { page.text(R.id.member_plan_title_text_view) == "プレミアム" }
        // On the premium plan, the plan background turns to the primary colour and the question
        // icon goes.
        assertEquals(main.getColor(R.color.color_primary), (plan.background as ColorDrawable).color)
        assertEquals(View.GONE, page.visibility(R.id.question_icon_image_view))

        page.findViewById<View>(R.id.account_type_image_view).performClick()
        val url = "https://webview.example/health-log-pms.html"
        // The account type icon opens a web window tagged with its URL, and that URL is what the
        // window loads.
        assertEquals(url, shadowOf(main.tagged(url).webView()).lastLoadedUrl)
    }

    @Test
    fun theAppMenuOfAMemberOffersProfileEditAndTheSettings() {
        val main = app.start(Host.HANAKO)
        val menu = main.menu()
        // Headings such as アカウント are rows too, so they count among the titles.
        val titles = listOf("アカウント", "プロフィール編集", "アプリの設定", "目的の設定", "通知の設定", "規約・ポリシー", "利用規約", "プライバシーポリシー")
        assertEquals(titles, menu.texts(R.id.title))
        for ((title, page) in listOf("プロフィール編集" to "account", "利用規約" to "terms", "プライバシーポリシー" to "privacy")) {
            menu.click(title)
            val window = main.tagged("https://wv.app-portal.example/$page.html")
            assertEquals("https://wv.app-portal.example/$page.html", shadowOf(window.webView()).lastLoadedUrl)
            // Each window is closed through its JS bridge, as its page would close it, before the
            // next title is tapped.
            window.bridge().closeWindow()
            idle()
        }
        menu.click("目的の設定")
        main.shown<GoalSettingFragment>().requireView().findViewById<View>(R.id.button_left_icon).performClick()
        menu.click("通知の設定")
        main.shown<NotificationSettingsFragment>().requireView().findViewById<View>(R.id.button_left_icon).performClick()
        idle()

        // With notifications off at the system level, the settings entry asks first instead of
        // opening the screen.
        shadowOf(main.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        Host.settleFor(1000)
        menu.click("通知の設定")
        // The ask dialog lives in the menu fragment's child manager under this tag.
        val ask = main.shown<AppMenuFragment>().childFragmentManager.findFragmentByTag("dialog_notification_settings") as DialogFragment
        ask.requireDialog().findViewById<View>(R.id.button_positive).performClick()
        // The dialog's positive button sends the user to the system's notification settings for
        // this package.
        val settings = shadowOf(main).nextStartedActivity
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.action)
        assertEquals(main.packageName, settings.getStringExtra("android.provider.extra.APP_PACKAGE"))

        // A rotation keeps the member's menu.
        val rotated = app.recreate(main)
        val shown = rotated.shown<AppMenuFragment>().requireView()
        // The rebuilt menu lists the same member titles.
        assertEquals(titles, shown.findViewById<RecyclerView>(R.id.app_menu_list).texts(R.id.title))
        shown.findViewById<View>(R.id.button_left_icon).performClick()
        idle()
        assertTrue(rotated.supportFragmentManager.fragments.none { it is AppMenuFragment })
    }

    @Test
    fun theAppMenuOfANonMemberOffersRegistrationAndLogin() {
        val main = app.start(Host.GUEST)
        val menu = main.menu()
        // The guest menu's first row is a plain text row holding the recommendation, which is why
        // its title slot gives null below.
        assertEquals(main.getString(R.string.recommendation_text), ((menu.row(0) as ViewGroup).getChildAt(0) as TextView).text)
        assertEquals(listOf(null, "アカウント", "会員登録", "ログイン", "アプリの設定", "目的の設定", "通知の設定", "規約・ポリシー", "利用規約", "プライバシーポリシー"),
            menu.texts(R.id.title))
        for ((title, page) in listOf("会員登録" to "registration-notyet", "ログイン" to "login")) {
            menu.click(title)
            val window = main.tagged("https://wv.app-portal.example/$page.html") as LoginFragment
            // Opening either window marks the app as in the login process.
            assertTrue(AppPreference.isInLoginProcess(main))
            window.bridge().closeWindow()
            idle()
        }
        // Back, with no window open, closes the menu.
        main.onBackPressedDispatcher.onBackPressed()
        idle()
        assertTrue(main.supportFragmentManager.fragments.none { it is AppMenuFragment })
    }

    @Test
    fun goalSettingSendsTheChosenModeAndAnErrorPutsTheOldOneBack() {
        val main = app.start(Host.HANAKO)
        main.menu().click("目的の設定")
        val options = main.shown<GoalSettingFragment>().requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Exactly one of the three options is checked, and single fails otherwise.
        fun checked() = (0 until 3).map { options.row(it) as CompoundButton }.single { it.isChecked }.text
        assertEquals(listOf("避妊希望", "妊娠希望", "体調管理"), (0 until 3).map { (options.row(it) as TextView).text })
        assertEquals("体調管理", checked())

        // The server refuses this token, so the next change fails.
        AppPreference.setApiToken(main, "tok-stale")
        options.row(0).performClick()
        val dialogs = main.shown<GoalSettingFragment>().childFragmentManager
        // The error dialog is a child of the goal screen.
        Host.settle { dialogs.findFragmentByTag("dialog_goal_setting_error") != null }
        val error = dialogs.findFragmentByTag("dialog_goal_setting_error") as DialogFragment
        // Its title is read from the dialog window's decor view.
        assertEquals("エラー", error.requireDialog().window!!.decorView.text(R.id.title))
        error.requireDialog().findViewById<View>(R.id.button_positive).performClick()
        idle()
        // The error puts the old choice back on screen, and the server still holds mode 3.
        assertEquals("体調管理", checked())
        assertEquals(3, memberStatus(Host.HANAKO).goalSettingMode)

        AppPreference.setApiToken(main, Host.HANAKO)
        // With a good token again, picking 妊娠希望 closes the screen and the server stores mode 2.
        options.row(1).performClick()
        Host.settle { main.supportFragmentManager.fragments.none { it is GoalSettingFragment } }
        assertEquals(2, memberStatus(Host.HANAKO).goalSettingMode)
    }

    @Test
    fun notificationSettingsShowStoredStateAndStoreAndRescheduleEachChange() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The time and message stores outlive a test in this JVM: they are left as they were found.
        val times = listOf("period", "ovulation").associateWith { LocalNotificationPreference.getLocalNotificationTime(context, it) }
        val message = LocalNotificationPreference.getPushPeriodMessage(context)
        try {
            // Ovulation is set to 21:15 and 6 days before, and diet is turned off, so the rows
            // must show the stored state rather than defaults.
            LocalNotificationPreference.setLocalNotificationTime(context, "ovulation", "21:15")
            LocalNotificationPreference.setReminderDay(context, "ovulation", 6)
            LocalNotificationPreference.setLocalNotificationEnabled(context, "diet", false)
            val main = app.start(Host.HANAKO)
            val menu = main.menu()
            val alarms = shadowOf(main.getSystemService(AlarmManager::class.java))
            // Taken before the screen opens, because merely showing the settings must neither
            // schedule nor cancel any alarm.
            val before = alarms.scheduledAlarms
            menu.click("通知の設定")
            val settings = main.shown<NotificationSettingsFragment>()
            val rows = settings.requireView().findViewById<RecyclerView>(R.id.menu_container)
            idle()
            assertEquals(before, alarms.scheduledAlarms)
            assertEquals(listOf(R.string.push_expected_next_date, R.string.push_next_ovulation, R.string.push_forgot_to_edit_temperature,
                R.string.push_forgot_to_edit_weight, R.string.push_forgot_to_record_period, R.string.push_diet_week, R.string.push_ema)
                .map { main.getString(it) }, rows.texts(R.id.switch_view))
            assertEquals(main.getString(R.string.push_description_ema), rows.row(6).text(R.id.description))
            val ovulation = rows.row(1)
            assertEquals(listOf("21:15", "6日前", main.getString(R.string.def_message_ovulation_day)),
                listOf(R.id.value_time, R.id.value_day, R.id.value_message).map { ovulation.text(it) })
            assertEquals(View.VISIBLE, ovulation.visibility(R.id.group_pref_day))
            // The ovulation row shows its day setting, while row 3, the weight reminder, has a
            // time but no day.
            assertEquals(listOf(View.VISIBLE, View.GONE), listOf(R.id.group_pref_time, R.id.group_pref_day).map { rows.row(3).visibility(it) })
            val diet = rows.row(5)
            assertFalse(diet.findViewById<CompoundButton>(R.id.switch_view).isChecked)
            // A row that is switched off hides its time and message.
            assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.group_pref_time, R.id.message_layout).map { diet.visibility(it) })

            // All three period dialogs are shown under the tag "period", so one lookup serves each
            // of them.
            fun dialog() = (settings.childFragmentManager.findFragmentByTag("period") as DialogFragment).requireDialog()
            rows.row(0).findViewById<View>(R.id.label_time).performClick()
            idle()
            // The picker is set directly, and the done action reads the hour and minute from it.
            dialog().findViewById<TimePicker>(R.id.time_picker).apply { hour = 7; minute = 5 }
            dialog().findViewById<View>(R.id.done_action).performClick()
            idle()
            rows.row(0).findViewById<View>(R.id.label_day).performClick()
            idle()
            // Five days before the expected date.
            dialog().findViewById<NumberPicker>(R.id.day_before).value = 5
            dialog().findViewById<View>(R.id.done_action).performClick()
            idle()
            rows.row(0).findViewById<View>(R.id.message_layout).performClick()
            idle()
            dialog().findViewById<EditText>(R.id.text_box).setText("明日から生理予定日です")
            dialog().findViewById<View>(R.id.set_push_message_done).performClick()
            idle()
            assertEquals(listOf("07:05", "5日前", "明日から生理予定日です"), listOf(R.id.value_time, R.id.value_day, R.id.value_message).map { rows.row(0).text(it) })
            // Each choice was stored as soon as its dialog closed.
            assertEquals(Triple("07:05", 5, "明日から生理予定日です"), Triple(LocalNotificationPreference.getLocalNotificationTime(context, "period"),
                LocalNotificationPreference.getReminderDay(context, "period"), LocalNotificationPreference.getPushPeriodMessage(context)))
            // Finds the alarm whose pending intent carries the given type; single fails unless
            // exactly one such alarm is scheduled.
            fun alarm(type: String) = alarms.scheduledAlarms.single { shadowOf(it.operation).savedIntent.type == type }.triggerAtTime
            val at = Calendar.getInstance(Locale.JAPAN).apply {
                // The stored period time is in whole seconds, so once turned into milliseconds its
                // millisecond field is already zero and needs no reset.
                timeInMillis = LocalNotificationPreference.getApiNotificationTime(context, "period") * 1000
                // Goes five days back and sets 07:05:00, the values just chosen: for example, a
                // stored date of the 20th gives an alarm at 07:05 on the 15th.
                add(Calendar.DATE, -5)
                set(Calendar.HOUR_OF_DAY, 7)
                set(Calendar.MINUTE, 5)
                set(Calendar.SECOND, 0)
            }
            assertEquals(at.timeInMillis, alarm("intent_period"))

            // Turning diet back on stores the change, shows its time row and schedules its weekly
            // alarm.
            rows.row(5).findViewById<View>(R.id.switch_view).performClick()
            idle()
            assertTrue(LocalNotificationPreference.getLocalNotificationEnabled(context, "diet"))
            assertEquals(View.VISIBLE, rows.row(5).visibility(R.id.group_pref_time))
            // Called only for its single check: an intent_diet_week alarm must now exist.
            alarm("intent_diet_week")
        } finally {
            // Notification times and the period message are restored even when an assertion fails.
            times.forEach { (key, time) -> LocalNotificationPreference.setLocalNotificationTime(context, key, time) }
            LocalNotificationPreference.setPushPeriodMessage(message)
        }
    }
}
