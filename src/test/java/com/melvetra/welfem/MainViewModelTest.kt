/*
 * Drives MainViewModel against the local server with a signed-in member. One test waits for
 * prepareTop to publish the home contents and checks how they combine top info and member status.
 * The other checks that favourite-change events reach the observers present once and are not
 * replayed to observers added afterwards.
 */
package com.melvetra.welfem

import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.melvetra.welfem.event.FavoriteArticleEvent
import com.melvetra.welfem.host.AppRule
import com.melvetra.welfem.host.Host
import com.melvetra.welfem.view.home.view.SliderAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainViewModelTest {
    @get:Rule
    val app = AppRule()

    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Test
    fun homeContentsComeFromTopInfoAndMemberStatus() {
        Host.signIn(Host.HANAKO)
        val model = MainViewModel()
        model.prepareTop(context)
        // prepareTop answers asynchronously, so the looper runs until the LiveData holds a value
        // or 10 s pass.
        Host.settle { model.homeContentsInfo.value != null }
        val home = model.homeContentsInfo.value!!
        assertEquals("はなこ", home.nickName)
        assertEquals(2, home.userAccessLevel)
        // The slider puts the cycle page before the weather page.
        assertEquals(listOf(SliderAdapter.CYCLE, SliderAdapter.WEATHER), home.sliderData!!.list!!.map { it.viewType })
        assertNotNull(home.sliderData!!.list!![0].cycleData)
        assertEquals(listOf("すべて", "無料"), home.categoryData!!.take(2).map { it.category.name })
        assertEquals(model.topInfoData.value!!.topContent.vote, home.voteInfo)
    }

    @Test
    fun aFavouriteChangeReachesEachObserverOnceAndNotLaterOnes() {
        Host.signIn(Host.HANAKO)
        val owner = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val model = MainViewModel()
        val first = mutableListOf<FavoriteArticleEvent>()
        val later = mutableListOf<FavoriteArticleEvent>()
        model.favoriteArticleEvent.observe(owner) { first += it }
        var done = false
        model.updateArticleFavorite(context, 2, true) { done = true }
        Host.settle { done }
        // This observer arrives after the first event was delivered; the 100 ms run below gives
        // any replay the chance to reach it, and none may.
        model.favoriteArticleEvent.observe(owner) { later += it }
        Host.settleFor(100)
        assertEquals(listOf(2 to true), first.map { it.articleId to it.isFavoriteState })
        assertEquals(0, later.size)
        done = false
        model.updateArticleFavorite(context, 2, false) { done = true }
        Host.settle { done }
        // The first observer now holds both events, the later one only the second.
        assertEquals(2, first.size)
        assertEquals(listOf(2 to false), later.map { it.articleId to it.isFavoriteState })
    }
}
