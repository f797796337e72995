/*
 * Drives the app under Robolectric from its launcher, acting as its web pages would. Each test
 * starts MainActivity through the app rule, reaches a web fragment, and calls that fragment's
 * JavaScript bridge or WebView clients directly. It then checks the stored preferences, the
 * fragments present, the intents started and the JavaScript evaluated back into the page.
 * Callbacks to a page arrive as vm.callFunction scripts on the WebView of the page that made the
 * call. Host.settle and idle come between a call and its assertion, so the assertion runs after
 * the work the call leaves behind.
 */
package com.melvetra.welfem.jobs

import android.content.ClipboardManager
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Message
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.melvetra.welfem.MainActivity
import com.melvetra.welfem.MainViewModel
import com.melvetra.welfem.R
import com.melvetra.welfem.api.library.DataApi
import com.melvetra.welfem.customview.AppDialogFragment
import com.melvetra.welfem.customview.RegisterAlertDialogFragment
import com.melvetra.welfem.getDate
import com.melvetra.welfem.host.AppRule
import com.melvetra.welfem.host.Host
import com.melvetra.welfem.host.bridge
import com.melvetra.welfem.host.idle
import com.melvetra.welfem.host.memberStatus
import com.melvetra.welfem.host.request
import com.melvetra.welfem.host.shown
import com.melvetra.welfem.host.tagged
import com.melvetra.welfem.host.text
import com.melvetra.welfem.host.webView
import com.melvetra.welfem.util.AppPreference
import com.melvetra.welfem.util.LocalNotificationPreference
import com.melvetra.welfem.view.LoginFragment
import com.melvetra.welfem.view.calendar.CalendarFragment
import com.melvetra.welfem.view.home.HomeFragment
import com.melvetra.welfem.webview.WebViewFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlinx.coroutines.runBlocking
import java.text.SimpleDateFormat
import java.util.Date

/** J2 (tutorial), J3 (sign-in), J18 (web windows and their JS bridge), J19 (URL actions), from the launcher. */
@RunWith(RobolectricTestRunner::class)
class WebJobsTest {
    @get:Rule
    val app = AppRule()

    /**
     * A page URL used as a window target in three tests; each finds its window with tagged by this
     * exact string.
     */
    private val news = "https://wv.app.example/news.html"

    /**
     * Setting selectedItemId runs the same selection a tap would, so the calendar fragment is in
     * place before shown() looks for it; the return type picks the fragment class shown() checks
     * for.
     */
    private fun MainActivity.calendar(): CalendarFragment {
        findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.nav_calendar
        return shown()
    }

    /**
     * Robolectric hands out each started intent once, so successive calls give the launches in
     * order and null when none are left.
     */
    private fun MainActivity.started(): Intent = shadowOf(this).nextStartedActivity

    @Test
    fun tutorialSlidesLeadToTheTermsAndForMembersToTheLogin() {
        val main = app.start()
        val pager = main.findViewById<ViewPager>(R.id.tutorial_view_pager)
        // Counts the slides from the tutorial array resource and recycles the TypedArray once its
        // length is read; the pager adapter and the tab layout must both agree with this count.
        val slides = main.resources.obtainTypedArray(R.array.tutorial).run { length().also { recycle() } }
        assertEquals(3, slides)
        assertEquals(slides, pager.adapter!!.count)
        assertEquals(slides, main.findViewById<TabLayout>(R.id.tab_layout).tabCount)

        // The member button opens the login page, where setToken stores the token from the JSON;
        // closing the window keeps that token.
        main.findViewById<View>(R.id.button_for_member).performClick()
        val login = main.tagged("https://webview.example/login.html")
        assertEquals("https://webview.example/login.html", shadowOf(login.webView()).lastLoadedUrl)
        login.bridge().setToken("{\"token\":\"${Host.SAKURA}\"}")
        assertEquals(Host.SAKURA, AppPreference.getApiToken(main))
        login.bridge().closeWindow()
        idle()
        assertFalse(login.isAdded)

        val next = main.findViewById<View>(R.id.next_button)
        repeat(slides - 1) { next.performClick() }
        assertEquals(slides - 1, pager.currentItem)
        assertEquals(slides - 1, main.findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition)
        next.performClick()
        // The click past the last slide drops the token the login stored, so the terms page is
        // reached signed out.
        assertNull(AppPreference.getApiToken(main))
        val terms = main.tagged("https://webview.example/terms.html")
        terms.bridge().closeWindow()
        idle()
        // With the terms window closed and only the tutorial left, Back finishes the activity.
        main.onBackPressedDispatcher.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun signingInOnTheLoginPageShowsTheMembersHome() {
        val first = app.start()
        first.findViewById<View>(R.id.button_for_member).performClick()
        // With top set to true, one setToken stores the token, sets the main-shown flag and brings
        // up the bottom navigation in this same activity.
        first.tagged("https://webview.example/login.html").bridge().setToken("{\"token\":\"${Host.HANAKO}\",\"top\":true}")
        idle()
        assertEquals(Host.HANAKO, AppPreference.getApiToken(first))
        assertTrue(AppPreference.getIsMainShown(first))
        assertTrue(first.findViewById<View>(R.id.bottom_nav).isAttachedToWindow)

        val main = app.followMain(first)
        val home = main.shown<HomeFragment>().requireView()
        // nextPeriodDate is multiplied by 1000, so it is held in seconds; the expected text is the
        // month and day with the weekday in brackets.
        val next = memberStatus(Host.HANAKO).cycleData.nextPeriodDate!! * 1000
        // The home view's date field appears only after the member data arrives, so Host.settle is
        // given the field's existence as its condition before the text is read.
        Host.settle { home.findViewById<View?>(R.id.next_period_date_value_text_view) != null }
        assertEquals(next.getDate("MM/dd(EEE)"), home.text(R.id.next_period_date_value_text_view))
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.custom_home_premenstrual_view).visibility)
    }

    @Test
    fun aWebWindowFollowsItsPageClosesRetriesAndShowsAHeaderButton() {
        val main = app.start(Host.HANAKO)
        val calendar = main.calendar()
        // open with target window gives a new fragment tagged with the URL; the fragment's WebView
        // loads that URL.
        calendar.bridge().open("{\"url\":\"$news\",\"target\":\"window\"}")
        val window = main.tagged(news) as WebViewFragment
        val web = window.webView()
        val page = window.requireView()
        assertEquals(news, shadowOf(web).lastLoadedUrl)
        // The title the chrome client receives becomes the header title.
        shadowOf(web).webChromeClient.onReceivedTitle(web, "お知らせ")
        assertEquals("お知らせ", page.text(R.id.title))

        val error = object : WebResourceError() {
            override fun getErrorCode() = android.webkit.WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "offline"
        }
        // A host-lookup error on the page's own URL brings up the retry dialog; the WebView's url
        // is empty while the dialog is up, and the positive button loads the page again.
        shadowOf(web).webViewClient.onReceivedError(web, request(news), error)
        idle()
        val retry = window.childFragmentManager.findFragmentByTag("dialog_retry") as DialogFragment
        assertEquals("", web.url)
        retry.requireDialog().findViewById<View>(R.id.button_positive).performClick()
        idle()
        assertFalse(retry.isAdded)
        assertEquals(news, web.url)

        // A header button given an icon shows the icon view; one given a title hides the icon and
        // shows the text, whose click opens its URL in a further window.
        window.bridge().showRightButtonInHeader("{\"icon\":\"ic_help_outline\",\"url\":\"https://wv.app.example/help.html\"}")
        idle()
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.button_right_icon).visibility)
        window.bridge().showRightButtonInHeader("{\"title\":\"編集\",\"url\":\"https://wv.app.example/edit.html\"}")
        idle()
        assertEquals(View.GONE, page.findViewById<View>(R.id.button_right_icon).visibility)
        assertEquals("編集", page.text(R.id.button_right_text))
        page.findViewById<View>(R.id.button_right_text).performClick()
        assertEquals("https://wv.app.example/edit.html", shadowOf(main.tagged("https://wv.app.example/edit.html").webView()).lastLoadedUrl)
        main.tagged("https://wv.app.example/edit.html").bridge().closeWindow()
        idle()

        // The left header button asks the page to close by evaluating vm.onPageClose(); the window
        // is removed only by the page's closeWindow call that follows, here carrying a key.
        page.findViewById<View>(R.id.button_left_icon).performClick()
        idle()
        assertEquals("javascript:vm.onPageClose()", shadowOf(web).lastEvaluatedJavascript)
        window.bridge().closeWindow("{\"key\":\"calendar\"}")
        idle()
        assertFalse(window.isAdded)
    }

    @Test
    fun theBridgeCallsOfAPageLeaveTheirEffects() {
        val main = app.start(Host.HANAKO)
        val calendar = main.calendar()
        val js = calendar.bridge()
        // The last script evaluated in the calendar's WebView, which is where bridge answers to
        // that page land.
        fun script() = shadowOf(calendar.webView()).lastEvaluatedJavascript
        // Each JSON field is stored as a string preference, so the number 5 is read back as "5".
        js.setParam("{\"mode\":\"edit\",\"id\":5}")
        assertEquals("edit", AppPreference.getParamValue(main, "mode"))
        assertEquals("5", AppPreference.getParamValue(main, "id"))
        js.getParam("{\"key\":\"id\",\"callback\":\"gotId\"}")
        idle()
        assertEquals("javascript:vm.callFunction('gotId', '5')", script())
        // These calls take one single-quoted string: removing 'mode' leaves id alone, and
        // getWebBehavior answers isApp with 1.
        js.removeParam("'mode'")
        assertNull(AppPreference.getParamValue(main, "mode"))
        assertEquals("5", AppPreference.getParamValue(main, "id"))
        js.getWebBehavior("'isApp'")
        idle()
        assertEquals("javascript:vm.callFunction('isApp', '1')", script())

        // Host.settle waits until the Host's member status for HANAKO shows 3 likes.
        js.setArticleChecked("{\"article_id\":5,\"is_liked\":true}")
        Host.settle { memberStatus(Host.HANAKO).likes == 3 }
        js.setWeightLastRegistrationDate("1736000000")
        js.setTemperatureLastRegistrationDate("1736100000")
        js.setMentalLastRegistrationDate("1736200000")
        // The expected days use the same yyyyMMdd pattern and default time zone as the app, so the
        // check holds in any zone; each value is in epoch seconds and becomes milliseconds times
        // 1000.
        assertEquals(listOf(1736000000L, 1736100000L, 1736200000L).map { SimpleDateFormat("yyyyMMdd").format(Date(it * 1000)) },
            listOf("record_daily_weight", "record_daily_body_temperature", "record_ema").map { LocalNotificationPreference.getEditDailyTime(main, it) })
        val model = ViewModelProvider(main)[MainViewModel::class.java]
        val status = model.memberStatusData.value
        js.updateCycleData()
        // The wait compares references (!==), so a refreshed status that equals the old one still
        // ends it.
        Host.settle { model.memberStatusData.value !== status }
        val pms = main.supportFragmentManager.findFragmentByTag(HomeFragment.TAG)!!.requireView().findViewById<View>(R.id.custom_home_premenstrual_view)
        assertEquals(View.VISIBLE, pms.visibility)
        // After the refresh shows the premenstrual card, onDRPSRecordCompleted hides it again.
        js.onDRPSRecordCompleted()
        idle()
        assertEquals(View.GONE, pms.visibility)

        js.open("{\"url\":\"$news\",\"target\":\"window\"}")
        val window = main.tagged(news)
        window.bridge().open("{\"url\":\"https://shop.example/item\",\"target\":\"external\"}")
        // Target external starts ACTION_VIEW on the URL instead of opening a window.
        assertEquals(Intent.ACTION_VIEW to "https://shop.example/item", main.started().run { action to dataString })
        Host.settleFor(1000)
        // A relative URL with no target loads in the calendar's own WebView, resolved against
        // webview.example.
        js.open("{\"url\":\"calendar.html?month=2\"}")
        idle()
        assertEquals("https://webview.example/calendar.html?month=2", shadowOf(calendar.webView()).lastLoadedUrl)
        // showDialog takes a quoted message; exactly one AppDialogFragment must then exist,
        // showing the message.
        window.bridge().showDialog("'保存しました'")
        idle()
        val dialog = main.supportFragmentManager.fragments.filterIsInstance<AppDialogFragment>().single().requireDialog()
        assertTrue(dialog.isShowing)
        assertEquals("保存しました", dialog.window!!.decorView.text(R.id.message))
        Host.settleFor(1000)
        shadowOf(main.application).checkActivities(true)
        window.bridge().open("{\"url\":\"myapp://open\",\"target\":\"external\"}")
        shadowOf(main.application).checkActivities(false)
        js.setClipboard("'https://wv.app.example/share'")
        assertEquals("https://wv.app.example/share", main.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        Host.settleFor(1000)
        // selectTab takes a quoted tab key and changes the bottom navigation selection.
        js.selectTab("'home'")
        assertEquals(R.id.nav_home, main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId)
        main.shown<HomeFragment>()

        js.setToken("{\"token\":\"${Host.SAKURA}\"}")
        assertEquals(Host.SAKURA, AppPreference.getApiToken(main))
        js.getXAuth("'onXAuth'")
        idle()
        // The value passed to onXAuth is checked by using it: a DataApi built with it fetches the
        // member status whose nickname belongs to SAKURA.
        val xAuth = Regex("javascript:vm.callFunction\\('onXAuth', '(.+)'\\)").matchEntire(script()!!)!!.groupValues[1]
        assertEquals("さくら", runBlocking { DataApi("api.service.example", xAuth).fetchMemberStatus(null).data!!.nickname })
        js.unauthorized()
        idle()
        assertTrue(main.supportFragmentManager.findFragmentByTag("dialog_unauthorized") is AppDialogFragment)
        // An empty token string removes the stored token, so null is read back, not an empty
        // string.
        js.setToken("{\"token\":\"\"}")
        idle()
        assertNull(AppPreference.getApiToken(main))
    }

    @Test
    fun theMemberDialogOpensTheRegistrationAndLoginWindows() {
        val main = app.start(Host.GUEST)
        val calendar = main.calendar()
        // One pass per dialog button. Each pass closes its window, so the next showMemberDialog
        // starts again from the calendar.
        for ((button, url) in listOf(R.id.register_button to "https://wv.app-portal.example/registration-notyet.html",
                R.id.login_button to "https://wv.app-portal.example/login.html")) {
            calendar.bridge().showMemberDialog()
            val alert = main.tagged(RegisterAlertDialogFragment.TAG) as DialogFragment
            alert.requireDialog().findViewById<View>(button).performClick()
            val window = main.tagged(url) as LoginFragment
            // The alert is gone once its button has opened the matching LoginFragment.
            assertFalse(alert.isAdded)
            assertEquals(url, shadowOf(window.webView()).lastLoadedUrl)
            window.bridge().closeWindow()
            idle()
        }
    }

    @Test
    fun urlsOfAPageTurnIntoActions() {
        val main = app.start(Host.HANAKO)
        val web = main.calendar().webView()
        // Feeds a URL to the WebView client as a navigation would; true means the app handled it
        // and the WebView will not load it.
        fun go(view: WebView, url: String) = shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, request(url))
        // Pages on wv.app.example and api.app.example stay in the WebView; another host, the
        // open=external query, tel: and an unknown scheme are taken over by the app.
        assertFalse(go(web, "https://wv.app.example/calendar.html?month=2"))
        assertFalse(go(web, "https://api.app.example/guide.html"))
        assertTrue(go(web, "https://shop.example/item"))
        assertEquals(Intent.ACTION_VIEW to "https://shop.example/item", main.started().run { action to dataString })
        assertTrue(go(web, "https://wv.app.example/guide.html?open=external"))
        assertEquals("https://wv.app.example/guide.html?open=external", main.started().dataString)
        // tel: URLs start ACTION_DIAL rather than ACTION_VIEW.
        assertTrue(go(web, "tel:0120000000"))
        assertEquals(Intent.ACTION_DIAL to "tel:0120000000", main.started().run { action to dataString })
        shadowOf(main.application).checkActivities(true)
        assertTrue(go(web, "myapp://open"))
        shadowOf(main.application).checkActivities(false)

        // A WebViewTransport is sent in a Message, as window.open from the page does; the app puts
        // a new WebView into it, and that WebView's navigation opens a window fragment for the
        // URL.
        val transport = web.WebViewTransport()
        shadowOf(web).webChromeClient.onCreateWindow(web, false, true, Message.obtain(Handler(main.mainLooper), 0, transport))
        idle()
        assertTrue(go(transport.webView, news))
        val window = main.tagged(news)
        // Navigating a window to window_close removes that window.
        assertTrue(go(window.webView(), "https://wv.app.example/window_close"))
        idle()
        assertFalse(window.isAdded)

        // With the default network inactive, the delete-account URL shows the network error dialog
        // and keeps the token; with the network active again, the same URL removes it.
        val connectivity = shadowOf(main.getSystemService(ConnectivityManager::class.java))
        connectivity.setDefaultNetworkActive(false)
        assertTrue(go(web, "https://wv.app.example/delete-account.html"))
        idle()
        val offline = main.supportFragmentManager.fragments.filterIsInstance<AppDialogFragment>().single()
        assertEquals(main.getString(R.string.network_error), offline.requireDialog().window!!.decorView.text(R.id.message))
        assertEquals(Host.HANAKO, AppPreference.getApiToken(main))
        offline.requireDialog().findViewById<View>(R.id.button_negative).performClick()
        idle()
        assertFalse(offline.isAdded)
        connectivity.setDefaultNetworkActive(true)
        assertTrue(go(web, "https://wv.app.example/delete-account.html"))
        idle()
        assertNull(AppPreference.getApiToken(main))
    }
}
