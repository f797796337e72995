/*
 * Serializable payload holding a single integer id and nothing else.
 */
package com.melvetra.welfem.api.library.model

import kotlinx.serialization.Serializable

@Serializable
data class DiaryAddResponse(
    val id: Int,
)
