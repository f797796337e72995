/*
 * Serializable category made of an integer id, a name and a list of tags.
 */
package com.melvetra.welfem.api.library.model

import kotlinx.serialization.Serializable

@Serializable
data class Category(
    val id: Int,
    val name: String,
    val tags: List<CategoryTag>
)
