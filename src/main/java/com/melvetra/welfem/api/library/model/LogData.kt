/*
 * Top-level payload that holds every log entry under the JSON key logs.
 */
package com.melvetra.welfem.api.library.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LogData(
    @SerialName(value = "logs")
    val logList: List<Log>
)
