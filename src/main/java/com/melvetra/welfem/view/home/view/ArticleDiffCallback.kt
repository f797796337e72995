/*
 * Lets DiffUtil turn a list swap into minimal RecyclerView updates. It sizes both lists and pairs
 * items with areItemsTheSame. Matched pairs are checked with areContentsTheSame, and
 * getChangePayload is asked only for pairs that differ.
 */
package com.melvetra.welfem.view.home.view

import androidx.recyclerview.widget.DiffUtil
import com.melvetra.welfem.api.library.model.Article

/**
 * Articles match by id. When only the like state or count differs, the change carries the payload
 * ArticlesAdapter rebinds the heart and count with, so the image is not reloaded.
 */
class ArticleDiffCallback(
    private val oldList: List<Article>,
    private val newList: List<Article>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition].id == newList[newItemPosition].id

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition] == newList[newItemPosition]

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val new = newList[newItemPosition]
        // Copying the old article with the new like fields and comparing it to the new one proves
        // every other field is equal. If only totalLike goes 3→4 and isLiked goes false→true, the
        // payload is returned; if the title also changed, the result is null and the item gets a
        // full rebind.
        val onlyFavorite = oldList[oldItemPosition].copy(isLiked = new.isLiked, totalLike = new.totalLike) == new
        return if (onlyFavorite) PAYLOAD_FAV_CHANGED else null
    }

    companion object {
        // The payload ArticlesAdapter.onBindViewHolder(holder, position, payloads) checks for.
        private const val PAYLOAD_FAV_CHANGED = "favorite_changed"
    }
}
