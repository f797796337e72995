package com.melvetra.welfem.api.library

import com.melvetra.welfem.api.library.model.MemberStatus
import com.melvetra.welfem.api.library.model.send.Step
import com.melvetra.welfem.api.library.model.send.SubscriptionRequest
import com.melvetra.welfem.host.Host
import com.melvetra.welfem.util.CryptoHelper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The client against the replacement server, as the app's screens call it. */
@RunWith(RobolectricTestRunner::class)
class DataApiTest {
    @Before
    fun setUp() = Host.prepare()

    private fun api(token: String? = Host.HANAKO, host: String = "api.service.example") =
        DataApi(host, CryptoHelper.getOneTimeToken(token))

    private fun status(token: String = Host.HANAKO) =
        runBlocking { api(token).fetchMemberStatus(MemberStatus.MetaTag.getAllMetaTag()).data!! }

    @Test
    fun topInfoAndMemberStatus() = runBlocking {
        val top = api().fetchTopInfo().data!!
        assertEquals(3, top.topContent.categoryContent.size)
        val status = status()
        assertEquals("はなこ", status.nickname)
        assertTrue(status.isFreeMember())
        assertEquals(2, status.likes)
        // Without meta the counters are not asked for, and the null query value is left out.
        assertNull(api().fetchMemberStatus(null).data!!.posts)
    }

    @Test
    fun articlesAndFavourites() = runBlocking {
        val liked = api().getArticles(accessLevel = 3, categories = listOf(), isLiked = true, tagIdList = listOf())
        assertEquals(listOf(1, 3), liked.data!!.articles.map { it.id }.sorted())
        val likes = api().getArticles(accessLevel = 3, categories = listOf(), tagIdList = listOf()).data!!.articles
            .first { it.id == 2 }.totalLike
        assertNull(api().sendFavoriteArticle(listOf(2)))
        val after = api().getArticles(accessLevel = 3, categories = listOf(), tagIdList = listOf()).data!!.articles
            .first { it.id == 2 }
        assertTrue(after.isLiked)
        assertEquals(likes + 1, after.totalLike)
        assertNull(api().deleteFavoriteArticle(2))
        assertEquals(2, status().likes)
        assertEquals(2, api().getArticleDetail(2).data!!.article.id)
    }

    @Test
    fun diaries() = runBlocking {
        val id = api().addNewDiary("新しい日記", 1767225600).data!!.id
        assertNull(api().updateDiary(id, "書き直した日記", 1767225600))
        assertEquals("書き直した日記", api().getDiary(id).data!!.contents)
        val first = api().getDiaries(limit = 2).data!!.diaries
        assertEquals(id, first[0].id)
        val next = api().getDiaries(limit = 2, offset = 2).data!!.diaries
        assertTrue(next.none { d -> first.any { it.id == d.id } })
    }

    @Test
    fun vote() = runBlocking {
        val before = api().getVoteInfo(1).data!!.vote
        val after = api().sendVote(1, before.answers[1].id).data!!.vote
        assertEquals(before.getTotalVotes() + 1, after.getTotalVotes())
        assertEquals(before.answers[1].votes + 1, after.answers[1].votes)
    }

    @Test
    fun postsAndTimeline() = runBlocking {
        val postId = api().post(com.melvetra.welfem.api.library.model.send.PostEditRequest(1, "題名", "本文")).data!!.postId
        val own = api().getTimeline(filter = 1, category = -1).data!!
        assertEquals(postId, own.post.first().postId)
        assertNull(api().postLike(postId))
        assertTrue(api().getTimeline(1, -1).data!!.post.first().likeFlag)
        assertNull(api().deleteLike(postId))
        // Another member's post can be reported but not deleted.
        val others = api(Host.SAKURA).getTimeline(1, -1).data!!.post.first().postId!!
        assertNotNull(api().deletePost(others))
        assertNull(api().postReport(others, 1))
        assertNull(api().deletePost(postId))
        assertTrue(api().getTimeline(1, -1).data!!.post.none { it.postId == postId })
        // Paging: the second page goes on where the first ended.
        val page1 = api().getTimeline(0, -1, offset = 0, limit = 20).data!!
        val page2 = api().getTimeline(0, -1, offset = 20, limit = 20).data!!
        assertTrue(page1.hasNext!!)
        assertTrue(page2.post.none { p -> page1.post.any { it.postId == p.postId } })
    }

    @Test
    fun comments() = runBlocking {
        val first = api().getComments(26, pageToken = null).data!!
        assertTrue(first.hasNext)
        val second = api().getComments(26, pageToken = first.nextPage).data!!
        assertEquals(22, first.comment!!.size + second.comment!!.size)
        val sent = api().postComments(26, "こんにちは").data!!
        assertEquals("はなこ", sent.user.userName)
        assertNull(api().reportComment(sent.commentId, 2))
    }

    @Test
    fun goalModeDeviceTokenAndSteps() = runBlocking {
        assertNull(api().sendGoalSettingMode(1))
        assertEquals(1, status().goalSettingMode)
        assertEquals(400, api().sendGoalSettingMode(9)!!.httpStatusCode)
        assertNull(api().sendDeviceToken("device-token-1"))
        val steps = status().steps!!
        assertNull(api().sendSteps(listOf(Step(System.currentTimeMillis() / 1000, 1234))))
        assertTrue(status().steps!! >= 1234 && status().steps != steps)
    }

    @Test
    fun weather() = runBlocking {
        val weather = api().fetchCurrentWeather(35.68, 139.76, "ja", "Asia/Tokyo", "")
        assertNotNull(weather!!.currentWeather.conditionCode)
    }

    @Test
    fun purchaseIsRefused() = runBlocking {
        val error = api().postInAppPurchase(
            SubscriptionRequest("com.melvetra.welfem", 0, 0, "premium", "purchase-token", "order-1", null, null)
        )
        assertNotNull(error)
        assertFalse(status().isSubscribedMember())
    }

    @Test
    fun errorPaths() = runBlocking {
        // An unknown token is refused with 401.
        assertEquals(401, api("tok-unknown").fetchTopInfo().errorInfo!!.httpStatusCode)
        // Another non-200 status: its body is read as ErrorInfo.
        val missing = api().getDiary(99999).errorInfo!!
        assertEquals(404, missing.httpStatusCode)
        assertEquals("not_found", missing.code)
        // No server at all: the exception becomes ErrorInfo "exception".
        assertEquals("exception", api(host = "api.nowhere.example").fetchTopInfo().errorInfo!!.code)
    }
}
