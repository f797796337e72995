/*
 * Describes one answer in a log entry, with every field kept as a string.
 */
package com.melvetra.welfem.api.library.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LogDetail(
    val label: String,
    val value: String,
    @SerialName(value = "input_type")
    val inputType: String,
)
