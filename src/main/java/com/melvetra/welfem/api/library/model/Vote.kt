/*
 * Serializable vote with nullable title and question; the total sums every answer's votes and is
 * zero when there are no answers.
 */
package com.melvetra.welfem.api.library.model

import kotlinx.serialization.Serializable

@Serializable
data class Vote(
    val title: String?,
    val question: String?,
    val answers: List<Answer>,
) {
    fun getTotalVotes() = answers.sumOf { it.votes }
}
