/*
 * Serializable wrapper that nests a single Vote under a vote key.
 */
package com.melvetra.welfem.api.library.model

import kotlinx.serialization.Serializable

@Serializable
data class VoteRequest(
    val vote: Vote
)
