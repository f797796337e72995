/*
 * Drives Home from a signed-in launch. It covers the cycle and weather cards in the slide pager,
 * the article grid with its category tabs, paging and favourite heart, the monthly vote banner and
 * screen, and tag search. Expected values are read back through DataApi with the same member
 * token, so the screen is checked against the server. My page's counters show that favourites and
 * steps reached the server. FitnessStore holds fake step counts and is cleared after every test.
 */
package com.melvetra.welfem.jobs

import android.Manifest
import android.app.Application
import android.graphics.drawable.GradientDrawable
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.fitness.FitnessStore
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.melvetra.welfem.MainActivity
import com.melvetra.welfem.R
import com.melvetra.welfem.api.library.DataApi
import com.melvetra.welfem.api.library.model.VoteInfo
import com.melvetra.welfem.customview.AppDialogFragment
import com.melvetra.welfem.customview.CustomInfoView
import com.melvetra.welfem.customview.CustomToggleButton
import com.melvetra.welfem.event.UpdateCycleDataEvent
import com.melvetra.welfem.host.AppRule
import com.melvetra.welfem.host.Host
import com.melvetra.welfem.host.row
import com.melvetra.welfem.host.shown
import com.melvetra.welfem.host.text
import com.melvetra.welfem.util.CryptoHelper
import com.melvetra.welfem.util.TransitionHelper
import com.melvetra.welfem.view.home.HomeFragment
import com.melvetra.welfem.view.mypage.MyPageFragment
import com.melvetra.welfem.view.search.SearchConditionFragment
import com.melvetra.welfem.view.search.SearchResultFragment
import com.melvetra.welfem.view.vote.VoteFragment
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** J6 to J9: Home's today cards, articles and favourites, the vote and search, from the launcher. */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {
    @get:Rule
    val app = AppRule()

    /**
     * A getter, so each use makes a new one-time token for HANAKO.
     */
    private val api get() = DataApi("api.service.example", CryptoHelper.getOneTimeToken(Host.HANAKO))

    /**
     * Returns the resource id Robolectric recorded when the drawable was made, so icons are
     * compared by id rather than by pixels.
     */
    private fun resId(view: ImageView) = shadowOf(view.drawable).createdFromResId

    @After
    fun noSteps() = FitnessStore.clear()

    @Test
    fun todayCardsShowTheCycleTheWeatherAndTheStepsSent() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        // Both permissions are granted up front, so the app reads the location for the weather and
        // the steps without a prompt.
        shadowOf(context).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION
        )
        shadowOf(context.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 35.681; longitude = 139.767 }
        )
        FitnessStore.clear()
        // One reading of 6543 steps taken a second ago, so it counts as today's.
        FitnessStore.putSteps(System.currentTimeMillis() - 1000, 6543)
        val main = app.start(Host.HANAKO)
        val home = main.shown<HomeFragment>().requireView()
        val slide = home.requireViewById<ViewPager2>(R.id.slide)
        val pages = slide.getChildAt(0) as RecyclerView
        val dots = home.requireViewById<ViewGroup>(R.id.indicator)
        // There is one dot for each of the two cards.
        assertEquals(2, dots.childCount)

        // The member status fetched with no meta tags still carries the cycle data the card is
        // checked against.
        val cycle = runBlocking { api.fetchMemberStatus(null).data!!.cycleData }
        // Card dates use this Japanese month, day and weekday format, and the server's seconds are
        // turned into milliseconds before formatting.
        val day = SimpleDateFormat("MM/dd(EEE)", Locale.JAPAN)
        val card = pages.row(0)
        assertEquals(cycle.hormonalStateTitle, card.text(R.id.follicular_value_text_view))
        assertEquals(cycle.fertilityPotentialTitle, card.text(R.id.fertility_value_text_view))
        // The fertility bar's progress is the level itself, with no scaling.
        assertEquals(cycle.fertilityPotentialLevel, card.requireViewById<ProgressBar>(R.id.fertility_bar).progress)
        assertEquals(day.format(Date(cycle.nextPeriodDate!! * 1000)), card.text(R.id.next_period_date_value_text_view))
        assertEquals(day.format(Date(cycle.nextOvulationDate!! * 1000)), card.text(R.id.predicted_ovulation_date_value_text_view))

        slide.currentItem = 1
        val weatherCard = pages.row(1)
        // The icon arrives after the weather request, so the check waits for a drawable.
        Host.settle { weatherCard.requireViewById<ImageView>(R.id.weather_icon_img).drawable != null }
        val weather = runBlocking {
            // The same coordinates as the simulated location fix.
            api.fetchCurrentWeather(35.681, 139.767, Locale.getDefault().language, TimeZone.getDefault().id, "")!!
        }.currentWeather
        // The shown temperature is parsed back and may differ from the server's value by up to
        // 0.1.
        assertEquals(weather.temperature, weatherCard.text(R.id.temp_value_text_view).toDouble(), 0.1)
        // The icon is looked up by name, "ic_" followed by the server's icon code, as a drawable
        // in the app's package.
        val icon = context.resources.getIdentifier("ic_" + weather.weatherIcon, "drawable", context.packageName)
        assertEquals(icon, resId(weatherCard.requireViewById(R.id.weather_icon_img)))
        // The card shows the 6543 steps put in FitnessStore.
        assertEquals("6543", weatherCard.text(R.id.steps_value_text_view))
        // The second dot is on now that the second page shows.
        assertEquals(R.drawable.shape_page_control_dot_on, resId(dots.getChildAt(1) as ImageView))
        assertEquals(R.drawable.shape_page_control_dot_off, resId(dots.getChildAt(0) as ImageView))

        // The days read went to the server: my page's step counter holds them with the days it had (6200 + 8450).
        main.requireViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.nav_my_log
        val steps = main.shown<MyPageFragment>().requireView().requireViewById<CustomInfoView>(R.id.step_info_view)
        // The server's 14650 plus the 6543 just read gives 21193.
        Host.settle { steps.getPageValueTextViewValue() == "21193" }

        // An update of the cycle data rebinds the cycle card from the member status.
        main.requireViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.nav_home
        slide.currentItem = 0
        // The title is blanked first, so only a rebind can put it back.
        pages.row(0).requireViewById<TextView>(R.id.follicular_value_text_view).text = ""
        EventBus.getDefault().post(UpdateCycleDataEvent())
        Host.settle { pages.row(0).text(R.id.follicular_value_text_view) == cycle.hormonalStateTitle }
    }

    private fun liked() = runBlocking {
        // Returns the ids of the articles the member has liked, asked for at access level 3 with
        // no category or tag filter.
        api.getArticles(accessLevel = 3, categories = listOf(), isLiked = true, tagIdList = listOf()).data!!.articles.map { it.id }
    }

    @Test
    fun articlesByCategoryPageOpenAndTakeAFavourite() {
        val main = app.start(Host.HANAKO)
        val nav = main.requireViewById<BottomNavigationView>(R.id.bottom_nav)
        nav.selectedItemId = R.id.nav_my_log
        val favourites = main.shown<MyPageFragment>().requireView().requireViewById<CustomInfoView>(R.id.favorite_info_view)
        // The member starts with two favourites, and the counter is watched as the heart goes on
        // and off.
        Host.settle { favourites.getPageValueTextViewValue() == "2" }
        nav.selectedItemId = R.id.nav_home
        val home = main.shown<HomeFragment>().requireView()
        val tabs = home.requireViewById<TabLayout>(R.id.tab_layout)
        assertEquals(
            listOf("すべて", "無料", "生理・PMS", "妊活", "からだとこころ"),
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
        )
        val list = home.requireViewById<RecyclerView>(R.id.article_recyclerview)
        assertEquals(2, (list.layoutManager as GridLayoutManager).spanCount)
        // The first page holds 25 articles; scrolling to the last one asks for the next page,
        // which brings the total to 30.
        Host.settle { list.adapter?.itemCount == 25 }
        list.scrollToPosition(24)
        Host.settle { list.adapter!!.itemCount == 30 }

        // 妊活: articles 9 (level 1), 5 (level 2) and 4 (level 3) first; a free member opens only level 2.
        tabs.getTabAt(3)!!.select()
        // The check on the first row's count waits until the grid shows the new tab's articles and
        // not the previous tab's.
        Host.settle { list.adapter!!.itemCount == 9 && list.row(0).text(R.id.favorite_count_text_view) == "3" }
        assertEquals(listOf("排卵", "基礎体温", "排卵"), (0..2).map { list.row(it).text(R.id.tab_view) })
        // These are the favourite counts of articles 9, 5 and 4, in that order.
        assertEquals(listOf("3", "9", "42"), (0..2).map { list.row(it).text(R.id.favorite_count_text_view) })
        val url = "https://wv.app.example/articles/5.html"
        // The level 3 and level 1 articles are tapped first, and neither opens a window for a free
        // member.
        list.row(2).performClick()
        list.row(0).performClick()
        Host.settleFor(200)
        assertNull(main.supportFragmentManager.findFragmentByTag("https://wv.app.example/articles/9.html"))
        assertNull(main.supportFragmentManager.findFragmentByTag("https://wv.app.example/articles/4.html"))
        list.row(1).performClick()
        // Web windows are tagged with their URL, so article 5's window is found by it.
        Host.settle { main.supportFragmentManager.findFragmentByTag(url)?.isAdded == true }
        // Closes the article window to return to the grid.
        main.supportFragmentManager.popBackStack()

        // A lambda, so each call finds the heart in the row's current view.
        val heart = { list.row(1).requireViewById<View>(R.id.button_favorite) }
        heart().performClick()
        // Nine favourites plus this member's own gives 10.
        Host.settle { list.row(1).text(R.id.favorite_count_text_view) == "10" }
        assertTrue(heart().isSelected)
        assertTrue(5 in liked())
        Host.settle { favourites.getPageValueTextViewValue() == "3" }
        Host.settleFor(1000)
        heart().performClick()
        Host.settle { list.row(1).text(R.id.favorite_count_text_view) == "9" }
        assertFalse(heart().isSelected)
        // Article 5 is gone from the likes, leaving 3 and 1 in that order.
        assertEquals(listOf(3, 1), liked())
        Host.settle { favourites.getPageValueTextViewValue() == "2" }
    }

    @Test
    fun theBannerOpensTheVoteAndAnAnswerShowsEveryShare() {
        var main = app.start(Host.HANAKO)
        var banner = main.shown<HomeFragment>().requireView().requireViewById<View>(R.id.vote_button)
        // The banner appears later than Home itself, so the check waits for it to be shown.
        Host.settle { banner.isShown }
        assertEquals("今月のアンケート", banner.text(R.id.vote_title_textView))
        banner.requireViewById<View>(R.id.vote_button_layout).performClick()
        main.shown<VoteFragment>()
        // A rotation keeps the vote open.
        main = app.recreate(main)
        banner = main.shown<HomeFragment>().requireView().requireViewById(R.id.vote_button)
        val vote = main.shown<VoteFragment>().requireView()
        Host.settle { vote.text(R.id.vote_textView) == "生理中にいちばんつらい症状は？" }
        assertEquals("今月のアンケート", vote.text(R.id.title))
        val answers = vote.requireViewById<RecyclerView>(R.id.vote_list_recycler_view)
        assertEquals(listOf("腹痛", "頭痛", "だるさ", "気分の落ち込み"), (0..3).map { answers.row(it).text(R.id.answer_textView) })

        answers.row(1).performClick()
        // 12, 7 + 1, 9 and 5 of 34 ballots.
        Host.settle { answers.row(0).requireViewById<View>(R.id.percentage_layout).isShown }
        // 12/34 ≈ 35.29, 8/34 ≈ 23.53, 9/34 ≈ 26.47 and 5/34 ≈ 14.71, each rounded to the nearest
        // whole percent.
        assertEquals(listOf("35", "24", "26", "15"), (0..3).map { answers.row(it).text(R.id.percentage_textView) })
        val colour = main.getColor(R.color.vote_select_text)
        // Only the picked answer, 頭痛, is shown in the select colour.
        assertEquals(listOf(false, true, false, false),
            (0..3).map { answers.row(it).requireViewById<TextView>(R.id.answer_textView).currentTextColor == colour })

        vote.requireViewById<View>(R.id.button_left_icon).performClick()
        Host.settle { main.supportFragmentManager.fragments.none { it is VoteFragment } }
        // Once the vote is answered, its banner is no longer shown on Home.
        assertFalse(banner.isShown)
    }

    @Test
    fun aVoteWithoutAnswersShowsTheErrorAndCloses() {
        val main = app.start(Host.HANAKO)
        // Vote id 99 has an empty title and no answers on the server, so the vote cannot open.
        TransitionHelper.transitionToVoteScreen(main.supportFragmentManager, VoteInfo(99, "", 4102444800))
        Host.settle { main.supportFragmentManager.fragments.any { it is AppDialogFragment } }
        val dialog = main.supportFragmentManager.fragments.filterIsInstance<AppDialogFragment>().single()
        // The network error text is what shows, and no VoteFragment stays behind.
        assertEquals(main.getString(R.string.network_error), dialog.requireDialog().requireViewById<TextView>(R.id.message).text.toString())
        assertTrue(main.supportFragmentManager.fragments.none { it is VoteFragment })
    }

    @Test
    @Config(qualifiers = "xhdpi") // two pixels a dp, as on most phones
    fun searchByTagsListsTheMatchingArticles() {
        // Makes HANAKO a subscriber on the test server, so level 3 articles open.
        Host.call("POST", "/__test/subscribe", """{"token": "${Host.HANAKO}"}""")
        val main = app.start(Host.HANAKO)
        main.shown<HomeFragment>().requireView().requireViewById<View>(R.id.add_article_button).performClick()
        val conditions = main.shown<SearchConditionFragment>().requireView()
        val rows = conditions.requireViewById<RecyclerView>(R.id.condition_recycler_view)
        assertEquals(listOf("生理・PMS", "妊活", "からだとこころ"), (0..2).map { rows.row(it).text(R.id.category_title_text_view) })
        val tag = { row: Int, i: Int ->
            rows.row(row).requireViewById<RecyclerView>(R.id.category_child_recycler_view).row(i)
                .requireViewById<CustomToggleButton>(R.id.category_selection_button)
        }
        assertEquals(listOf("睡眠", "食事", "運動", "ストレッチ"), (0..3).map { tag(2, it).text.toString() })
        // 18dp at two pixels per dp gives 36 pixels.
        assertEquals(36f, (tag(2, 0).background.current as GradientDrawable).cornerRadius) // radius 18dp
        // Taps the given (category row, tag) pairs in order, then searches and returns the result
        // view.
        val search = { picked: List<Pair<Int, Int>> ->
            picked.forEach { tag(it.first, it.second).performClick() }
            conditions.requireViewById<View>(R.id.search_button).performClick()
            main.shown<SearchResultFragment>().requireView()
        }
        val close = { result: View ->
            result.requireViewById<View>(R.id.button_left_icon).performClick()
            Host.settle { main.supportFragmentManager.fragments.none { it is SearchResultFragment } }
        }

        // Picks tag 0 of 妊活 (排卵) and tag 0 of からだとこころ (睡眠), and the title joins them with ・.
        var result = search(listOf(1 to 0, 2 to 0))
        assertEquals("排卵・睡眠", result.text(R.id.title))
        var list = result.requireViewById<RecyclerView>(R.id.search_result_recycler_view)
        Host.settle { list.adapter?.itemCount == 6 }
        assertEquals(listOf("排卵", "睡眠", "排卵"), (0..2).map { list.row(it).text(R.id.tab_view) })
        assertEquals(listOf("3", "230", "42"), (0..2).map { list.row(it).text(R.id.favorite_count_text_view) })
        list.row(0).requireViewById<View>(R.id.button_favorite).performClick()
        // The count goes from 3 to 4 after the heart is tapped.
        Host.settle { list.row(0).text(R.id.favorite_count_text_view) == "4" }
        assertTrue(9 in liked())
        // A subscribed member opens every article, level 3 too.
        list.row(2).performClick()
        Host.settle { main.supportFragmentManager.findFragmentByTag("https://wv.app.example/articles/4.html") != null }
        main.supportFragmentManager.popBackStack()
        close(result)

        // The same taps again turn both tags off, so the search runs with no tag and is titled
        // すべて.
        result = search(listOf(1 to 0, 2 to 0))
        assertEquals("すべて", result.text(R.id.title))
        list = result.requireViewById<RecyclerView>(R.id.search_result_recycler_view)
        // With no tag, the result pages like Home's grid: 25 articles, then 30 once the end is
        // reached.
        Host.settle { list.adapter?.itemCount == 25 }
        list.scrollToPosition(24)
        Host.settle { list.adapter!!.itemCount == 30 }
        close(result)

        result = search(listOf(2 to 3))
        assertEquals("ストレッチ", result.text(R.id.title))
        // An empty result has no count to wait for, so a fixed pause is used instead.
        Host.settleFor(500)
        assertTrue(result.requireViewById<View>(R.id.empty_view).isShown)
        // ストレッチ alone matches nothing, so the empty view replaces the list.
        assertFalse(result.requireViewById<View>(R.id.search_result_recycler_view).isShown)
    }
}
