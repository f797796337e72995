/*
 * Callbacks through which the article list reports opening an article and toggling its favorite
 * state.
 */
package com.melvetra.welfem.view.home.view

interface ArticleListener {
    fun onSelectArticle(articleURL: String)
    fun onSelectFavorite(articleId: Int, favState: Boolean)
}
