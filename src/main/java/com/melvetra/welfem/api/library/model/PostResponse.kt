/*
 * Serializable model carrying the integer id of a post.
 */
package com.melvetra.welfem.api.library.model

import kotlinx.serialization.Serializable

@Serializable
data class PostResponse(val postId: Int)
