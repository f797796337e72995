/*
 * Holds one choice of a form input, decoded from JSON with snake_case keys mapped to Kotlin
 * property names.
 */
package com.melvetra.welfem.api.library.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default, so under default Json settings each key must be present; only key,
 * label and image_url accept null.
 */
@Serializable
data class FormInputChoice (
    val id: Int,
    val key: String?,
    val label: String?,
    @SerialName("image_url")
    val imageURL: String?,
    @SerialName("is_other_field")
    val isOtherField: Boolean
)
