/*
 * Wraps a list of articles in one object that kotlinx.serialization can encode and decode.
 */
package com.melvetra.welfem.api.library.model

import kotlinx.serialization.Serializable

@Serializable
data class ArticleResponse(
    val articles: List<Article>
)
