/*
 * Robolectric tests that launch MainActivity through AppRule, either as a fresh install or as a
 * given Host user, and check the first screen and the bottom navigation. Tabs are changed by
 * setting selectedItemId on the BottomNavigationView, and each change is confirmed with shown,
 * which waits for a fragment type and returns the instance.
 */
package com.melvetra.welfem.jobs

import android.view.View
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.melvetra.welfem.MainActivity
import com.melvetra.welfem.R
import com.melvetra.welfem.host.AppRule
import com.melvetra.welfem.host.Host
import com.melvetra.welfem.host.shown
import com.melvetra.welfem.view.calendar.CalendarFragment
import com.melvetra.welfem.view.diary.DiaryFragment
import com.melvetra.welfem.view.home.HomeFragment
import com.melvetra.welfem.view.mypage.MyPageFragment
import com.melvetra.welfem.view.timeline.MainTimelineFragment
import com.melvetra.welfem.view.timeline.TimelineAccountRegistrationFragment
import com.melvetra.welfem.view.tutorial.TutorialFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J1 (start) and J4 (bottom navigation), from the launcher. */
@RunWith(RobolectricTestRunner::class)
class StartJobsTest {
    @get:Rule
    val app = AppRule()

    @Test
    fun freshInstallShowsTheTutorialOverADetachedMain() {
        val main = app.start()
        assertNotNull(main.supportFragmentManager.findFragmentByTag(TutorialFragment.TAG))
        // A missing view and a view not attached to the window both count as not attached. The
        // tutorial appears while the main screen's bottom nav is not in the window.
        assertFalse(main.findViewById<View?>(R.id.bottom_nav)?.isAttachedToWindow ?: false)
    }

    @Test
    fun eachTabOpensItsScreenAndKeepsIt() {
        val main = app.start(Host.HANAKO)
        val nav = main.findViewById<BottomNavigationView>(R.id.bottom_nav)
        val home = main.shown<HomeFragment>()
        nav.selectedItemId = R.id.nav_achievement
        main.shown<MainTimelineFragment>()
        nav.selectedItemId = R.id.nav_diary
        main.shown<DiaryFragment>()
        nav.selectedItemId = R.id.nav_calendar
        main.shown<CalendarFragment>()
        nav.selectedItemId = R.id.nav_my_log
        main.shown<MyPageFragment>()
        nav.selectedItemId = R.id.nav_home
        // Back on home, the tab returns the very same HomeFragment instance, so tab screens are
        // kept rather than built again.
        assertSame(home, main.shown<HomeFragment>())
    }

    @Test
    fun aNonMemberGetsTheRegistrationScreenForTheTimeline() {
        val main = app.start(Host.GUEST)
        // Waits until home is present, so the tab tap acts on a settled screen.
        Host.settle { main.supportFragmentManager.fragments.any { it is HomeFragment } }
        val nav = main.findViewById<BottomNavigationView>(R.id.bottom_nav)
        nav.selectedItemId = R.id.nav_achievement
        // A fixed wait, after which the registration screen must be present and the selection must
        // have gone back to home.
        Host.settleFor(200)
        assertTrue(main.supportFragmentManager.fragments.any { it is TimelineAccountRegistrationFragment })
        assertEquals(R.id.nav_home, nav.selectedItemId)
    }

    @Test
    fun aRecreatedMainListensForRemindersOnce() {
        val main = app.recreate(app.start(Host.HANAKO))
        // Only one receiver with the "NotificationReceiver" action is registered after recreation,
        // so the first instance's registration is not left beside the new one.
        assertEquals(1, shadowOf(main.application).registeredReceivers.count { it.intentFilter.hasAction("NotificationReceiver") })
    }
}
