/*
 * Pairs a numeric id with FormData, serialized under the JSON key "data".
 */
package com.melvetra.welfem.api.library.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Form(
    val id: Int,
    @SerialName(value = "data") val formData: FormData
)
