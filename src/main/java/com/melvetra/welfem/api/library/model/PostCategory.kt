/*
 * Holds the "categories" JSON array as postCategories; a missing key decodes to an empty list.
 */
package com.melvetra.welfem.api.library.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PostCategory(
    @SerialName("categories")
    val postCategories:List<CategoryContent> = emptyList()
)
