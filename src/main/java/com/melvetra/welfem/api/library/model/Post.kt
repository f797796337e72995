/*
 * Holds a post read through kotlinx.serialization, with read-only aliases over its like, bookmark
 * and count fields.
 */
package com.melvetra.welfem.api.library.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing like, bookmark and comment keys decode as zero, false or an empty list. The nullable
 * reportReason and platform have no default.
 */
@Serializable
data class Post(
    val postId: Int,
    val user: PostUser,
    val message: String,
    val postedAt: String,

    @SerialName("likeCount")
    val likeCount: Int = 0,

    val resourcePath: String,

    @SerialName("likeFlag")
    val likeFlag: Boolean = false,

    @SerialName("bookmarkFlag")
    val bookmarkFlag: Boolean = false,

    @SerialName("commentCount")
    val commentCount: Int = 0,

    val comment: List<Comment> = emptyList(),

    val reportReason: Int?,

    val platform: Int?
) {

    /**
     * Returns likeFlag unchanged.
     */
    val isLiked: Boolean
        get() = likeFlag

    val isBookmarked: Boolean
        get() = bookmarkFlag

    /**
     * Returns likeCount as it is, so a negative decoded count passes through.
     */
    val safeLikeCount: Int
        get() = likeCount

    /**
     * Independent of comment.size.
     */
    val safeCommentCount: Int
        get() = commentCount
}
