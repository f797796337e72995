/*
 * One serializable page of comments; offset, limit and hasNext have no defaults, so decoding
 * requires them.
 */
package com.melvetra.welfem.api.library.model

import kotlinx.serialization.Serializable

@Serializable
data class CommentContainer(
    val status: Boolean? = null,
    val offset: Int,
    val limit: Int,
    val hasNext: Boolean,
    val comment: List<Comment>? = null,
    val nextPage: String? = null,
)
