/*
 * Serializable pairing of an optional header with a mutable, nullable list of Diary entries.
 */
package com.melvetra.welfem.api.library.model

import kotlinx.serialization.Serializable

@Serializable
data class DiaryView(
    val header: String?,
    var data: MutableList<Diary>?,
)
