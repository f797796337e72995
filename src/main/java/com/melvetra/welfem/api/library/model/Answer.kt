/*
 * Serializable answer option with a vote count and its rounded share of a total.
 */
package com.melvetra.welfem.api.library.model

import kotlinx.serialization.Serializable
import kotlin.math.roundToInt

@Serializable
data class Answer(
    val id: Int,
    val votes: Int,
    val answer: String?
) {
    fun getVotePercentage(totalVotes: Int): Int {
        // 1 of 3 votes gives 33; a total of zero or less gives 0 instead of dividing.
        return if (totalVotes > 0) ((votes.toDouble() / totalVotes) * 100).roundToInt()
        else 0
    }
}
