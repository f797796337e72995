/*
 * Serializable model pairing a required comment id and UserInfo with an optional status flag, each
 * mapped to a JSON key by SerialName.
 */
package com.melvetra.welfem.api.library.model.send

import com.melvetra.welfem.api.library.model.UserInfo
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CommentPost(
    @SerialName("status")
    val status: Boolean? = null,
    @SerialName("commentId")
    val commentId: Int,
    @SerialName("user")
    val user: UserInfo,
)
