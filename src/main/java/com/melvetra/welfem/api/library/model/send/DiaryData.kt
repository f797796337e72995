/*
 * Serializable model holding text contents and a Long timestamp; both fields lack defaults, so
 * decoding needs both keys present.
 */
package com.melvetra.welfem.api.library.model.send

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DiaryData(
    @SerialName("contents")
    val contents: String,
    @SerialName("timestamp")
    val timestamp: Long,
)
