/*
 * Holds an integer id and a name, serializable with kotlinx.serialization.
 */
package com.melvetra.welfem.api.library.model

import kotlinx.serialization.Serializable

@Serializable
data class CategoryTag(
    val id: Int,
    val name: String,
)
