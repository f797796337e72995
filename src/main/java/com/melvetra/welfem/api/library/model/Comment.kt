package com.melvetra.welfem.api.library.model

import kotlinx.serialization.Serializable

/**
 * Only thumbnail and reportFlag may be absent from input; sanitizedMessage turns "a\n\n\nb" into
 * "a\nb".
 */
@Serializable
data class Comment(
    var commentId: Int,
    var userId: Int,
    var userName: String,
    var message: String,
    var thumbnail: String? = null,
    var commentedAt: String,
    var reportFlag: Boolean = false,
) {
    // Collapses runs of three or more newlines into a single newline.
    val sanitizedMessage: String
        get() = message.replace(Regex("\n\n\n+"), "\n")

    /**
     * No backing field, so this is not serialized.
     */
    val isReported: Boolean
        get() = reportFlag
}
