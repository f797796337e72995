/*
 * Holds one timeline post (author, content, category, counts, viewer flags and comments) as a
 * mutable serializable record.
 */
package com.melvetra.welfem.api.library.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only the two category fields use snake_case keys; the other keys match the property names, and
 * because every property has a default, any missing key decodes to that default.
 */
@Serializable
data class TimelinePost(
    var postId: Int? = null,
    var userId: Int = 0,
    var userName: String? = null,
    var thumbnail: String? = null,
    var title: String = "",
    @SerialName("category_id")
    var categoryId: Int = 0,
    @SerialName("category_name")
    var categoryName: String? = null,
    var message: String = "",
    var postedAt: String? = null,
    var likeFlag: Boolean = false,
    var bookmarkFlag: Boolean = false,
    var likeCount: Int = 0,
    var commentCount: Int = 0,
    var comment: List<Comment>? = null,
    var followFlag: Boolean? = null,
    var reportReason: Int? = null,
    var platform: Int? = null,
    var openFlag: Boolean = false,
)
