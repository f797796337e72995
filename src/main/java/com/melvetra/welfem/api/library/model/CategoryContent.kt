/*
 * Wraps one category and turns it into id lists: its own id, or its tags' ids.
 */
package com.melvetra.welfem.api.library.model

import kotlinx.serialization.Serializable

@Serializable
data class CategoryContent(
    val category: Category
) {
    fun getCategoryIdList(): List<Int> {
        // Always a one-element list.
        return listOf(category.id)
    }

    fun getCategoryTagIdList(): List<Int> {
        // Keeps tag order and duplicates. No tags give an empty list.
        return category.tags.map { it.id }
    }
}
