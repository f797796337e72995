package com.melvetra.welfem.api.library.model

import kotlinx.serialization.Serializable

/**
 * Body of GET v1/article/{id}: the one article, as ArticleResponse carries the list.
 */
@Serializable
data class ArticleDetailResponse(
    val article: Article
)
