/*
 * Serializable summary of a vote whose end time, read from the datetime_end key, is formatted as
 * local date-time text in the Asia/Tokyo zone.
 */
package com.melvetra.welfem.api.library.model

import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class VoteInfo(
    val id: Int,
    val title: String,
    @SerialName("datetime_end")
    val endDateTime: Long,
) {
    fun getFormatedEndDateTime(pattern: String): String {
        // Values beyond ten digits are taken as epoch milliseconds, others as epoch seconds
        val unixTime = if (endDateTime > 9999999999) {
            Instant.fromEpochMilliseconds(endDateTime)
        } else {
            Instant.fromEpochSeconds(endDateTime)
        }

        val localDatetime = unixTime.toLocalDateTime(TimeZone.of("Asia/Tokyo"))
        return localDatetime.formatToPattern(pattern)
    }
}
