/*
 * A serializable value carrying only a single integer id, with no other fields.
 */
package com.melvetra.welfem.api.library.model.send

@kotlinx.serialization.Serializable
data class SendVote(
    val id : Int
)
