/*
 * One serializable diary entry, whose timestamp is read as epoch seconds when entries are grouped
 * by day.
 */
package com.melvetra.welfem.api.library.model

import kotlinx.serialization.Serializable

@Serializable
data class Diary(
    val id: Int,
    val contents: String,
    val timestamp: Long,
)
