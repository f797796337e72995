/*
 * Turns a serializable list of diaries into date-headed views by bucketing each timestamp into its
 * local calendar day. Entries within a day run newest first, and the days themselves also run
 * newest first.
 */
package com.melvetra.welfem.api.library.model

import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.Serializable

@Serializable
data class Diaries(
    val diaries: List<Diary>,
) {
    fun getGroupDiariesByDate(): List<DiaryView> {
        if (diaries.isEmpty()) return emptyList()

        // 日付（yyyy年MM月dd日）でグルーピング
        val groupedDiaries = diaries
            .groupBy { diary ->
                val instant = Instant.fromEpochSeconds(diary.timestamp)
                // Grouping uses the device's current time zone, so the same timestamp can land on
                // different days in different zones.
                val localDateTime = instant.toLocalDateTime(TimeZone.currentSystemDefault())

                // Zero padding lets the final string sort follow date order: "2024年03月05日" sorts
                // before "2024年11月01日", whereas an unpadded "3月" would sort after "11月".
                val formattedMonth = localDateTime.monthNumber.toString().padStart(2, '0')
                val formattedDay = localDateTime.dayOfMonth.toString().padStart(2, '0')

                "${localDateTime.year}年${formattedMonth}月${formattedDay}日"
            }
            .mapValues { (_, diaryList) ->
                // 各日付グループ内のリストをタイムスタンプの降順にソート
                diaryList.sortedByDescending { it.timestamp }
            }

        // グループをDiaryViewに変換
        return groupedDiaries.map { (dateHeader, diaries) ->
            DiaryView(
                header = dateHeader,
                data = diaries.toMutableList(),
            )
        }
            .sortedByDescending { it.header ?: "" } // 日付ヘッダーの降順にソート
    }
}
