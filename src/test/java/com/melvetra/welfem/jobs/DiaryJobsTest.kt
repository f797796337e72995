/*
 * Seeds diaries through DataApi, opens the diary tab of MainActivity and reads the list back. The
 * list has two levels: an outer RecyclerView of day groups, each holding an inner RecyclerView of
 * entries. Expected values come from the server through the same api, so what the screen shows is
 * checked against what was stored. This holds after adding and after editing through
 * EditDiaryFragment.
 */
package com.melvetra.welfem.jobs

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.melvetra.welfem.MainActivity
import com.melvetra.welfem.R
import com.melvetra.welfem.api.library.DataApi
import com.melvetra.welfem.customview.AppDialogFragment
import com.melvetra.welfem.customview.CustomInfoView
import com.melvetra.welfem.host.AppRule
import com.melvetra.welfem.host.Host
import com.melvetra.welfem.host.row
import com.melvetra.welfem.host.shown
import com.melvetra.welfem.host.text
import com.melvetra.welfem.util.CryptoHelper
import com.melvetra.welfem.view.diary.DiaryFragment
import com.melvetra.welfem.view.diary.EditDiaryFragment
import com.melvetra.welfem.view.mypage.MyPageFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** J15 (the diary list) and J16 (adding and editing a diary), from the launcher. */
@RunWith(RobolectricTestRunner::class)
class DiaryJobsTest {
    @get:Rule
    val app = AppRule()

    /**
     * A getter, so every use gets a new one-time token.
     */
    private val api get() = DataApi("api.service.example", CryptoHelper.getOneTimeToken(Host.HANAKO))

    /**
     * Turns epoch seconds into the header format in the JVM's default zone and locale. The year,
     * month and day are zero-padded, so these strings sort in the same order as the dates.
     */
    private fun day(seconds: Long) = SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(Date(seconds * 1000))

    private fun diaryList(main: MainActivity): RecyclerView {
        main.requireViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.nav_diary
        // Selecting the nav item brings DiaryFragment up, and shown waits for it to be visible.
        return main.shown<DiaryFragment>().requireView().requireViewById(R.id.diary_list_recycler_view)
    }

    /** Day groups as (header, texts), the rows of each group in order. */
    private fun groups(list: RecyclerView) = (0 until list.adapter!!.itemCount).map { i ->
        val group = list.row(i)
        val rows = group.requireViewById<RecyclerView>(R.id.diary_item_recycler_view)
        // Each inner row is scrolled to as well, so groups taller than the screen are read in
        // full.
        group.text(R.id.diary_date_text_view) to (0 until rows.adapter!!.itemCount).map { rows.row(it).text(R.id.diary_content_text_view) }
    }

    @Test
    fun diariesAreGroupedByDayNewestFirstAndPagedOn() {
        Host.signIn(Host.HANAKO)
        // 26 diaries at noon (UTC) of 2025-01-10, a minute apart: that day runs on past the first page of 25.
        val noon = 1736510400L
        // 日記1 is stored at noon and 日記26 at noon plus 1500 seconds.
        runBlocking { repeat(26) { api.addNewDiary("日記${it + 1}", noon + it * 60) } }
        val main = app.start(Host.HANAKO)
        val list = diaryList(main)
        // The one day group is the list's end, so the next page is asked for at once.
        Host.settle { (list.adapter?.itemCount ?: 0) > 1 }
        val shown = groups(list)
        assertEquals(day(noon), shown[0].first)
        // Newest first, so 日記26, the latest, heads the group.
        assertEquals((26 downTo 1).map { "日記$it" }, shown[0].second)
        assertEquals(shown.map { it.first }.distinct(), shown.map { it.first })
        // The header strings sort as dates, so this checks that the groups run newest day first.
        assertEquals(shown.map { it.first }.sortedDescending(), shown.map { it.first })
        // These are the member's other diaries, in the order the later groups and their rows show
        // them.
        assertEquals(listOf("よく眠れた。", "食欲がすごい日。", "ヨガに行った。", "朝から頭痛。早めに寝る。"), shown.drop(1).flatMap { it.second })
        val newest = list.row(0).requireViewById<RecyclerView>(R.id.diary_item_recycler_view).row(0)
        // The newest entry, 日記26, was stored at noon plus 1500 seconds, and its row shows that
        // time as hours and minutes.
        assertEquals(SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date((noon + 25 * 60) * 1000)), newest.text(R.id.diary_time_text_view))
        assertTrue(newest.requireViewById<View>(R.id.chevron_image_view).isShown)
    }

    @Test
    fun aMemberWithoutDiariesSeesAnEmptyList() {
        val main = app.start(Host.MIDORI)
        val list = diaryList(main)
        Host.settle { list.adapter != null }
        // An empty answer gives an empty adapter, and no error dialog comes up.
        assertEquals(0, list.adapter!!.itemCount)
        assertTrue(main.supportFragmentManager.fragments.none { it is AppDialogFragment })
    }

    @Test
    fun aNewDiaryGoesOnTopAndAnEditedOneShowsItsNewText() {
        val main = app.start(Host.HANAKO)
        val nav = main.requireViewById<BottomNavigationView>(R.id.bottom_nav)
        nav.selectedItemId = R.id.nav_my_log
        val counter = main.shown<MyPageFragment>().requireView().requireViewById<CustomInfoView>(R.id.diary_info_view)
        // The diary counter on my page starts at the member's 4 diaries and is checked again after
        // the save.
        Host.settle { counter.getPageValueTextViewValue() == "4" }
        val list = diaryList(main)
        Host.settle { (list.adapter?.itemCount ?: 0) > 0 }
        val before = groups(list)

        main.shown<DiaryFragment>().requireView().requireViewById<View>(R.id.add_diary_button).performClick()
        var editor = main.shown<EditDiaryFragment>().requireView()
        val text = editor.requireViewById<EditText>(R.id.edit_diary)
        assertEquals("", text.text.toString())
        // A blank text is not saved: the editor stays open.
        editor.requireViewById<View>(R.id.save_button).performClick()
        Host.settleFor(1000)
        assertTrue(main.supportFragmentManager.fragments.any { it is EditDiaryFragment })
        text.setText("散歩した。")
        // Taken before the save, so the stored timestamp must lie between this value and the time
        // read after it.
        val start = System.currentTimeMillis() / 1000
        editor.requireViewById<View>(R.id.save_button).performClick()
        Host.settle { main.supportFragmentManager.fragments.none { it is EditDiaryFragment } }
        // The new diary makes a group for today on top, and every older group stays unchanged
        // below it.
        assertEquals(listOf(day(start) to listOf("散歩した。")) + before, groups(list))
        val stored = runBlocking { api.getDiaries().data!!.diaries.first() }
        assertEquals("散歩した。", stored.contents)
        assertTrue(stored.timestamp in start..System.currentTimeMillis() / 1000)
        nav.selectedItemId = R.id.nav_my_log
        // Back on my page, the diary counter has grown from 4 to 5.
        assertEquals("5", counter.getPageValueTextViewValue())

        nav.selectedItemId = R.id.nav_diary
        // The second group's first row is the diary with id 4, the one read back after the edit.
        list.row(1).requireViewById<RecyclerView>(R.id.diary_item_recycler_view).row(0).performClick()
        editor = main.shown<EditDiaryFragment>().requireView()
        // The editor loads the diary's text after it opens, so the check waits for it.
        Host.settle { editor.text(R.id.edit_diary) == "よく眠れた。" }
        editor.requireViewById<EditText>(R.id.edit_diary).setText("ぐっすり眠れた。")
        editor.requireViewById<View>(R.id.save_button).performClick()
        Host.settle { main.supportFragmentManager.fragments.none { it is EditDiaryFragment } }
        assertEquals("ぐっすり眠れた。", groups(list)[1].second[0])
        val edited = runBlocking { api.getDiary(4).data!! }
        // Editing keeps the diary's original time, and only the text changes.
        assertEquals("ぐっすり眠れた。" to 1736226000L, edited.contents to edited.timestamp)
    }
}
