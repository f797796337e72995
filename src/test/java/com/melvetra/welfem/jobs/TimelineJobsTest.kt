/*
 * Robolectric tests for the achievement tab, where MainTimelineFragment hosts TimelineFragment
 * pages as child fragments. Each page is picked out by its "ARGS_FILTER_USER" argument: 0 is the
 * whole timeline and 1 is my posts. Every test first calls openSquare. It installs a handler that
 * collects uncaught exceptions, starts the app as HANAKO, and waits until both pages are laid out
 * with 20 and 9 rows. handBack removes that handler after each test. Rows are read through
 * TimelineAdapter.dataList and dialogs are driven through ShadowDialog. Results are checked both
 * on screen and on the server through DataApi calls made in runBlocking. Host.settle polls until a
 * condition holds.
 */
package com.melvetra.welfem.jobs

import android.app.AlertDialog
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.daimajia.swipe.SwipeLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.melvetra.welfem.MainActivity
import com.melvetra.welfem.R
import com.melvetra.welfem.api.library.DataApi
import com.melvetra.welfem.host.AppRule
import com.melvetra.welfem.host.Host
import com.melvetra.welfem.host.row
import com.melvetra.welfem.host.text
import com.melvetra.welfem.util.AppPreference
import com.melvetra.welfem.util.CryptoHelper
import com.melvetra.welfem.view.timeline.MainTimelineFragment
import com.melvetra.welfem.view.timeline.QuestionnaireListFragment
import com.melvetra.welfem.view.timeline.TimelineAdapter
import com.melvetra.welfem.view.timeline.TimelineFragment
import com.melvetra.welfem.view.timeline.comment.CommentFragment
import com.melvetra.welfem.view.timeline.post.MainPostFragment
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** J10 to J14, the achievement tab: はなこ (101) against the replacement server's posts 1-26. */
@RunWith(RobolectricTestRunner::class)
class TimelineJobsTest {
    @get:Rule
    val app = AppRule()

    /**
     * Set by openSquare; reading them before it runs throws.
     */
    private lateinit var main: MainActivity
    private lateinit var square: MainTimelineFragment

    /** What the app's callbacks threw: a crash in a coroutine goes to the thread's handler, not to the test. */
    private val crashes = mutableListOf<Throwable>()

    /**
     * Removes the handler that openSquare installed, so later tests do not add to this instance's
     * list.
     */
    @After
    fun handBack() = Thread.currentThread().setUncaughtExceptionHandler(null)

    private fun api(token: String = Host.HANAKO) = DataApi("api.service.example", CryptoHelper.getOneTimeToken(token))
    /**
     * Null when the post is not among those that getTimeline returns, which is how deletions are
     * checked on the server.
     */
    private fun onServer(id: Int) = runBlocking { api().getTimeline(0, -1, 0, 100).data!!.post.find { it.postId == id } }

    /**
     * Waits for a resumed T, then returns the last T in the list. When an earlier instance is
     * still listed, as after popping and reopening, this gives the latest one.
     */
    private inline fun <reified T : Fragment> shown(crossinline fragments: () -> List<Fragment>): T {
        Host.settle { fragments().any { it is T && it.isResumed } }
        return fragments().filterIsInstance<T>().last()
    }

    /** From the launcher to the achievement tab, once the timeline shows its first page and my posts theirs. */
    private fun openSquare() {
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        main = app.start(Host.HANAKO)
        main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.nav_achievement
        square = shown { main.supportFragmentManager.fragments }
        // Both pages need a view before rows can be read, because list uses requireView and page
        // uses single.
        Host.settle { square.childFragmentManager.fragments.count { it is TimelineFragment && it.view != null } == 2 }
        // 20 is the timeline's first page. My posts are 25, 22, 19 and so on down to 1, which is
        // nine posts.
        Host.settle { rows(0).size == 20 && rows(1).size == 9 }
    }

    /**
     * Throws unless exactly one page carries this filter.
     */
    private fun page(filter: Int) = square.childFragmentManager.fragments.filterIsInstance<TimelineFragment>()
        .single { it.requireArguments().getInt("ARGS_FILTER_USER") == filter }

    private fun list(filter: Int): RecyclerView = page(filter).requireView().findViewById(R.id.recycler_view)

    /**
     * Gives an empty list while there is no adapter, so settle conditions can poll before data
     * arrives.
     */
    private fun rows(filter: Int) = (list(filter).adapter as TimelineAdapter?)?.dataList ?: emptyList()

    private fun row(filter: Int, pos: Int) = list(filter).row(pos)

    /**
     * As used below, position 0 is the timeline, 1 is my posts and 2 is the questionnaire list.
     */
    private fun tab(pos: Int) = square.requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(pos)!!.select()

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /** Picks a row of the latest single-choice dialog and presses its positive button. */
    private fun choose(pos: Int) = dialog().run {
        // The item click selects the row; the positive button then confirms it.
        shadowOf(listView).performItemClick(pos)
        getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    private fun awaitToast(text: String) = Host.settle { ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun feedTabsFilterPagingAndEmptyView() {
        openSquare()
        val first = row(0, 0)
        assertEquals(listOf("投稿26", "生理痛が重くてつらい…みなさんどうしてますか？", "質問", "0", "コメント22件をすべて見る"),
            listOf(R.id.title, R.id.message_text, R.id.category, R.id.like_count_text, R.id.all_comment_show_text).map { first.text(it) })
        // Matches a time such as "03月07日08:05".
        assertTrue(first.text(R.id.created_at).matches(Regex("\\d\\d月\\d\\d日\\d\\d:\\d\\d")))
        // Binding row 19, the last one of the first page, brings in the rest, up to 26 posts.
        row(0, 19)
        Host.settle { rows(0).size == 26 }
        assertEquals((26 downTo 1).toList(), rows(0).map { it.postId })
        assertEquals((25 downTo 1 step 3).toList(), rows(1).map { it.postId })
        // A tap on the title takes the page shown, not my posts beside it, back to its top.
        square.onClickToolbarTitle()
        // Only the timeline's position is checked, because the title tap acts on the page shown.
        Host.settle { (list(0).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() == 0 }

        tab(1)
        square.requireView().findViewById<View>(R.id.button_right_icon).performClick()
        val names = dialog().listView.adapter
        assertEquals(listOf("すべてのカテゴリー", "ひとりごと", "質問", "報告"), (0 until names.count).map { names.getItem(it) })
        // Index 2 is the third name listed above. My posts then show the empty view in place of
        // the list.
        choose(2)
        val empty = (list(1).parent as View).findViewById<View>(R.id.empty_view)
        Host.settle { empty.visibility == View.VISIBLE }
        assertEquals(View.GONE, list(1).visibility)

        // The pager lets the timeline go, and again while its first page loads; back on it, its second page, whose
        // posts are gone from the server meanwhile, comes back empty and the posts loaded stay.
        tab(2)
        tab(1)
        tab(2)
        tab(0)
        Host.settle { rows(0).size == 20 }
        // Deletes 1, 4 and 7 as HANAKO and 2, 5 and 8 as SAKURA, all of them posts that the
        // timeline's second page would hold.
        runBlocking { listOf(1, 4, 7).forEach { api().deletePost(it); api(Host.SAKURA).deletePost(it + 1) } }
        row(0, 19)
        // Paging has ended without a collected crash, and the list is still shown.
        Host.settle { !page(0).hasNext }
        assertEquals(emptyList<Throwable>(), crashes)
        assertEquals(View.VISIBLE, list(0).visibility)
        square.requireView().findViewById<View>(R.id.button_right_icon).performClick()
        choose(3)
        // Index 3 filters the timeline to the 8 posts of that category.
        Host.settle { rows(0).size == 8 }
        assertTrue(rows(0).all { it.categoryName == "報告" })

        tab(2)
        val questionnaire = shown<QuestionnaireListFragment> { square.childFragmentManager.fragments }
        val grid = questionnaire.requireView().findViewById<RecyclerView>(R.id.article_recyclerview)
        Host.settle { grid.adapter!!.itemCount == 25 }
    }

    @Test
    fun likeFollowsInEveryTimelineAndAFailurePutsTheHeartBack() {
        openSquare()
        // Post 25 is はなこ's own, liked by her and みどり: row 1 of the timeline, row 0 of my posts.
        val heart = row(0, 1).findViewById<View>(R.id.like_btn)
        assertTrue(heart.isSelected)
        // The unlike reaches both lists: my posts' first row turns to likeFlag false, and the
        // count drops from 2 to 1 on screen and on the server.
        heart.performClick()
        Host.settle { rows(1).firstOrNull()?.likeFlag == false }
        assertFalse(heart.isSelected)
        assertEquals("1", row(0, 1).text(R.id.like_count_text))
        assertEquals("1", row(1, 0).text(R.id.like_count_text))
        assertEquals(false to 1, onServer(25)!!.run { likeFlag to likeCount })

        // With post 25 deleted, the next like fails. The toast appears, the heart stays unselected
        // and the count stays at 1.
        runBlocking { api().deletePost(25) }
        heart.performClick()
        awaitToast("通信に失敗しました。電波の良い場所で再度お試しください。")
        assertFalse(heart.isSelected)
        assertEquals("1", row(0, 1).text(R.id.like_count_text))
    }

    @Test
    fun deleteOwnPostReportAnothersAndTheirFailures() {
        openSquare()
        row(0, 0).findViewById<View>(R.id.menu_btn).performClick()
        // On another user's post 26, choosing reason index 3 stores reportReason 4 on the server.
        // The reported row then hides its menu button.
        choose(3)
        awaitToast("通報しました")
        assertEquals(4, onServer(26)!!.reportReason)
        Host.settle { rows(0).firstOrNull()?.reportReason == 4 }
        assertEquals(View.INVISIBLE, row(0, 0).findViewById<View>(R.id.menu_btn).visibility)

        row(0, 1).findViewById<View>(R.id.menu_btn).performClick()
        // On her own post 25, the menu is a confirmation, and its positive button deletes the
        // post.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        awaitToast("投稿を削除しました")
        assertNull(onServer(25))
        // With 25 gone, the timeline reads 26, 24, 23, so row 2 below is post 23.
        Host.settle { rows(0).getOrNull(1)?.postId == 24 }
        // Gone from the server meanwhile: さくら's 23 by herself, はなこ's 22 from another device.
        runBlocking { api(Host.SAKURA).deletePost(23) }
        row(0, 2).findViewById<View>(R.id.menu_btn).performClick()
        // Reporting post 23, already deleted, fails with a toast.
        choose(0)
        awaitToast("通報できませんでした")
        tab(1)
        // My posts are now 22, 19 and so on down to 1.
        Host.settle { rows(1).map { it.postId } == (22 downTo 1 step 3).toList() }
        runBlocking { api().deletePost(22) }
        row(1, 0).findViewById<View>(R.id.menu_btn).performClick()
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Deleting post 22, already gone, fails with a toast.
        awaitToast("投稿を削除できませんでした")
    }

    @Test
    fun commentsLoadMoreSendAndReport() {
        openSquare()
        // Both the comment button and the "see all" text open the comment screen; it is popped
        // after each.
        for (id in listOf(R.id.comment_btn, R.id.all_comment_show_text)) {
            row(0, 0).findViewById<View>(id).performClick()
            shown<CommentFragment> { main.supportFragmentManager.fragments }
            main.supportFragmentManager.popBackStackImmediate()
        }
        // Tapping the row itself opens the comment screen as well.
        row(0, 0).performClick()
        val v = shown<CommentFragment> { main.supportFragmentManager.fragments }.requireView()
        assertTrue(v.text(R.id.message_text).endsWith("みなさんどうしてますか？"))
        val comments = v.findViewById<RecyclerView>(R.id.comments_recycler_view)
        val more = v.findViewById<View>(R.id.load_more_button)
        // The first load gives 20 comments and leaves "load more" visible.
        Host.settle { comments.adapter?.itemCount == 20 && more.visibility == View.VISIBLE }

        // Sent before "load more", so the post's count (23) is not the 21 comments loaded.
        val box = v.findViewById<EditText>(R.id.comment_edit)
        box.setText("ありがとう")
        v.findViewById<View>(R.id.comment_post_button).performClick()
        // The sent comment is added at once (21 items), the box is cleared, and the server returns
        // it first.
        Host.settle { comments.adapter!!.itemCount == 21 }
        assertEquals("", box.text.toString())
        assertEquals("ありがとう", runBlocking { api().getComments(26, 20, null).data!!.comment!![0].message })
        Host.settle { row(0, 0).text(R.id.all_comment_show_text) == "コメント23件をすべて見る" }

        more.performClick()
        // Loading more brings in the rest, 23 in all, and hides the button.
        Host.settle { comments.adapter!!.itemCount == 23 }
        assertEquals(View.GONE, more.visibility)
        // Newest at the bottom: item 0 is drawn below item 1.
        assertTrue(comments.row(0).text(R.id.message_text).endsWith("ありがとう"))
        assertTrue(comments.row(0).top > comments.row(1).top)
        assertTrue(comments.row(1).text(R.id.message_text).endsWith("コメント22です。"))
        assertTrue(comments.row(22).text(R.id.message_text).endsWith("コメント1です。"))

        // Her own newest comment does not swipe open; comment 22 from someone else does.
        assertFalse(swipeOpens(comments.row(0)))
        assertTrue(swipeOpens(comments.row(1)))
        comments.row(1).findViewById<View>(R.id.report_comment_button).performClick()
        choose(1)
        // After the report, the row can no longer swipe, and the server flags comment 22.
        Host.settle { !comments.row(1).findViewById<SwipeLayout>(R.id.swipe_layout).isSwipeEnabled }
        assertTrue(runBlocking { api().getComments(26, 20, null).data!!.comment!!.first { it.commentId == 22 }.reportFlag })
        // Rows come back closed when rebound: none of はなこ's own comments (even rows) shows a report button.
        assertTrue((0 until 23 step 2).none { comments.row(it).findViewById<View>(R.id.report_button_container).translationX == 0f })

        // Comments that fail to load (the post gone from the server, then back): a comment sent still goes.
        main.supportFragmentManager.popBackStackImmediate()
        // Loading fails once post 26 is deleted. The reset below puts the server back before the
        // comment is sent, and the cleared box shows that sending succeeded.
        runBlocking { api(Host.SAKURA).deletePost(26) }
        row(0, 0).performClick()
        val w = shown<CommentFragment> { main.supportFragmentManager.fragments }.requireView()
        awaitToast("コメントの取得に失敗しました")
        Host.call("POST", "/__test/reset", "{}")
        w.findViewById<EditText>(R.id.comment_edit).setText("ありがとう")
        w.findViewById<View>(R.id.comment_post_button).performClick()
        Host.settle { w.text(R.id.comment_edit) == "" }
        // One whose sending fails after the screen was closed.
        runBlocking { api(Host.SAKURA).deletePost(26) }
        w.findViewById<EditText>(R.id.comment_edit).setText("またね")
        w.findViewById<View>(R.id.comment_post_button).performClick()
        // The screen closes before the failed send returns. The one-second wait must then collect
        // no crash.
        main.supportFragmentManager.popBackStackImmediate()
        Host.settleFor(1000)
        assertEquals(emptyList<Throwable>(), crashes)
    }

    /** Drags the row's surface to the left; true when that reveals its report button. */
    private fun swipeOpens(row: View): Boolean {
        val swipe = row.findViewById<View>(R.id.swipe_layout)
        // Traced: down and the first move happen at width-8, the second move at width-158, and up
        // at width-308, a drag of 300 px.
        val y = swipe.height / 2f
        var x = swipe.width - 8f
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
            if (action == MotionEvent.ACTION_MOVE) x -= 150
        }
        // A translationX of 0 means the report container has slid fully into view.
        return row.findViewById<View>(R.id.report_button_container).translationX == 0f
    }

    @Test
    fun newPostIsSentCountedAndTheDaysThirdDisablesPlus() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // A post made now with a count of 2 means one more post today, the third, is still
        // allowed.
        AppPreference.setLastPostTime(context, System.currentTimeMillis())
        AppPreference.setPostCount(context, 2)
        openSquare()
        val plus = square.requireView().findViewById<View>(R.id.create_post)
        assertTrue(plus.isEnabled && plus.alpha == 1f)
        plus.performClick()
        val v = shown<MainPostFragment> { main.supportFragmentManager.fragments }.requireView()
        val send = v.findViewById<View>(R.id.button_right_icon)
        // Send stays disabled at alpha 0.5 until a category and a message are set.
        assertEquals(false to 0.5f, send.isEnabled to send.alpha)
        // Row 3 of the category list is "報告", which the selected-category text then shows.
        v.findViewById<RecyclerView>(R.id.category_box).row(3).findViewById<View>(R.id.category).performClick()
        assertEquals("報告", v.text(R.id.selected_category))
        v.findViewById<View>(R.id.selected_category).performClick()
        v.findViewById<EditText>(R.id.post_message).setText("はじめての投稿です")
        // "はじめての投稿です" is 9 characters of the 255 allowed.
        assertEquals("9/255", v.text(R.id.character_count_view))
        assertTrue(send.isEnabled && send.alpha == 1f)
        send.performClick()
        // With no title, sending opens an error dialog instead of posting.
        val error = ShadowDialog.getLatestDialog()
        assertEquals("タイトルと本文を入力してください", error.findViewById<TextView>(android.R.id.message).text.toString())
        error.dismiss()

        v.findViewById<EditText>(R.id.post_title).setText("報告です")
        send.performClick()
        awaitToast("投稿しました")
        // Sent with the category list open again, the screen still closes.
        Host.settle { main.supportFragmentManager.fragments.none { it is MainPostFragment } }
        Host.settle { rows(0).firstOrNull()?.title == "報告です" && rows(1).firstOrNull()?.title == "報告です" }
        // The new post gets id 27 and category 3.
        assertEquals(27, rows(0)[0].postId)
        assertEquals(3 to "はじめての投稿です", onServer(27)!!.run { categoryId to message })
        assertEquals(3, AppPreference.getPostCount(context))
        // The third post of the day disables the plus button and dims it to alpha 0.5.
        assertFalse(plus.isEnabled)
        assertEquals(0.5f, plus.alpha)
    }

    @Test
    fun aPostAnsweredAfterItsScreenWentIsCounted() {
        openSquare()
        square.requireView().findViewById<View>(R.id.create_post).performClick()
        val v = shown<MainPostFragment> { main.supportFragmentManager.fragments }.requireView()
        v.findViewById<RecyclerView>(R.id.category_box).row(1).findViewById<View>(R.id.category).performClick()
        v.findViewById<EditText>(R.id.post_title).setText("ひとりごと")
        v.findViewById<EditText>(R.id.post_message).setText("おはよう")
        v.findViewById<View>(R.id.button_right_icon).performClick()
        // The screen is popped before the reply arrives. The toast still appears, no crash is
        // collected and the post count becomes 1.
        main.supportFragmentManager.popBackStackImmediate()
        awaitToast("投稿しました")
        assertEquals(emptyList<Throwable>(), crashes)
        assertEquals(1, AppPreference.getPostCount(ApplicationProvider.getApplicationContext()))
    }
}
