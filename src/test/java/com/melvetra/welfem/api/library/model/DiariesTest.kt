/*
 * Checks that diaries are grouped under a Japanese date header per local day, newest day first and
 * newest entry first within a day.
 */
package com.melvetra.welfem.api.library.model

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class DiariesTest {
    @Test
    fun groupsByDayNewestFirst() {
        val zone = TimeZone.getDefault()
        // Grouping uses the default zone, so it is pinned to Tokyo here and restored in finally,
        // leaving other tests unaffected.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"))
        try {
            // 1700000000 and 1700003600 are an hour apart on the same Tokyo day, so they share one
            // group, led by id 2.
            val groups = Diaries(listOf(Diary(1, "a", 1700000000), Diary(2, "b", 1700003600), Diary(3, "c", 1710000000)))
                .getGroupDiariesByDate()
            assertEquals(listOf("2024年03月10日", "2023年11月15日"), groups.map { it.header })
            assertEquals(listOf(2, 1), groups[1].data!!.map { it.id })
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
