/*
 * Serializable payload holding a list of article ids, written under the name "ids".
 */
package com.melvetra.welfem.api.library.model.send

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FavoriteArticle(
    @SerialName("ids") val articles: List<Int>
)
