/*
 * Serializable record read from the JSON keys id, display_name and image_url, where image may be
 * missing.
 */
package com.melvetra.welfem.api.library.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Value(
    val id: Long,
    @SerialName("display_name")
    val name: String,
    @SerialName("image_url")
    val image: String? = null
)
