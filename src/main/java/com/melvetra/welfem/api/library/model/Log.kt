/*
 * Models one log entry: a Long date and its details, serialized under the JSON key answers.
 */
package com.melvetra.welfem.api.library.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Log(
    val date: Long,
    @SerialName(value = "answers")
    val logDetailList: List<LogDetail>
)
