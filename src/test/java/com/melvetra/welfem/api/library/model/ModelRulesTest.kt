/*
 * Builds models directly, without Robolectric or the server, and checks the derived values the
 * screens display.
 */
package com.melvetra.welfem.api.library.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules the screens rest on: access levels, meta tags, category lists, like counts, vote shares. */
class ModelRulesTest {
    /**
     * The helper puts the access level in the eighth argument and the like count in the sixth;
     * every other field stays fixed.
     */
    private fun article(level: Int, likes: Int = 0) =
        Article(1, "https://wv.app.example/a.html", 1, 11, 0, likes, false, level, null, 0)

    /**
     * Only the first argument, the member level, varies.
     */
    private fun status(level: Int) =
        MemberStatus(level, "n", null, null, null, null, null, 1, CycleData(28, 1, null, 5, 1, null, null, null, false))

    @Test
    fun articleAccessByMemberLevel() {
        // A subscriber opens everything; others only articles of the REGISTERED level.
        assertTrue(article(3).hasAccess(3))
        // A level 2 article opens for levels 1 and 2, while a level 1 or level 3 article is
        // refused to level 2.
        assertTrue(article(2).hasAccess(1))
        assertTrue(article(2).hasAccess(2))
        assertFalse(article(1).hasAccess(2))
        assertFalse(article(3).hasAccess(2))
    }

    @Test
    fun likeCountsAreShortened() {
        assertEquals("999", article(1, 999).formatedLikes)
        // Counts below 1000 stay as they are; larger ones are shortened and a zero decimal is
        // dropped, so 1500 gives 1.5K, 2000 gives 2K and 2500000 gives 2.5M.
        assertEquals("1.5K", article(1, 1500).formatedLikes)
        assertEquals("2K", article(1, 2000).formatedLikes)
        assertEquals("2.5M", article(1, 2500000).formatedLikes)
    }

    @Test
    fun memberLevelsMetaTagsAndGoalModes() {
        // All tags are joined with commas in this order.
        assertEquals("posts,diaries,steps,likes", MemberStatus.MetaTag.getAllMetaTag())
        assertEquals("", MemberStatus.MetaTag.getMetaTag())
        assertTrue(status(1).isNonMember())
        assertTrue(status(2).isFreeMember())
        assertEquals("プレミアム", status(3).accountTypeTitle)
        // A level with no known title, such as 9, falls back to 一般会員.
        assertEquals("一般会員", status(9).accountTypeTitle)
        assertEquals(MemberStatus.GoalSettingMode.DESIRE_PREGNANCY, MemberStatus.GoalSettingMode.fromDescription("妊娠希望"))
        // Lookups work by description and by code; an unknown code such as 4 gives null.
        assertNull(MemberStatus.GoalSettingMode.fromCode(4))
    }

    @Test
    fun categoryListsOfTopInfo() {
        val cats = listOf(
            CategoryContent(Category(1, "生理", listOf(CategoryTag(11, "PMS"), CategoryTag(12, "生理痛")))),
            CategoryContent(Category(2, "妊活", listOf(CategoryTag(21, "基礎体温"))))
        )
        val top = TopInfo(TopContent(cats, false, null), PostCategory(listOf(CategoryContent(Category(5, "雑談", listOf())))), 1)
        // The list starts with two extra entries, ids -1 and 0, ahead of the server categories;
        // passing false leaves out the id 0 entry.
        assertEquals(listOf(-1, 0, 1, 2), top.getCategoryContentList().map { it.category.id })
        assertEquals(listOf(-1, 1, 2), top.getCategoryContentList(false).map { it.category.id })
        assertEquals(listOf(11, 12, 21), top.getCategoryTagIds())
        assertEquals(listOf(11, 12), top.getCategoryTagIdsByName("生理"))
        // The "すべて" name matches no category and so yields no ids.
        assertEquals(emptyList<Int>(), top.getCategoryIdsByName("すべて"))
        // The given name becomes the first post category, ahead of those from PostCategory.
        assertEquals(listOf("全部", "雑談"), top.getPostCategory("全部").map { it.category.name })
    }

    @Test
    fun voteSharesAndEndTime() {
        val vote = Vote("t", "q", listOf(Answer(1, 1, "a"), Answer(2, 2, "b")))
        assertEquals(3, vote.getTotalVotes())
        // 1 of 3 votes gives 33; a total of 0 gives 0 instead of failing on division.
        assertEquals(33, vote.answers[0].getVotePercentage(3))
        assertEquals(0, vote.answers[0].getVotePercentage(0))
        // Seconds and milliseconds give the same time, in Japan's zone.
        assertEquals("2023/11/15 07:13", VoteInfo(1, "t", 1700000000).getFormatedEndDateTime("yyyy/MM/dd HH:mm"))
        assertEquals("2023/11/15 07:13", VoteInfo(1, "t", 1700000000000).getFormatedEndDateTime("yyyy/MM/dd HH:mm"))
    }
}
