/*
 * Feeds a list of articles into a RecyclerView, inflating one row per article and binding its tag
 * name, image, like count, favorite button and slider marker. The list is replaced through
 * updateItems, which addItems and removeArticleById also use: it runs DiffUtil when both the old
 * and new lists are non-empty and does a full refresh otherwise. Favorite taps flip the row's
 * state and report the article id to the ArticleListener. updateArticleFavorite adjusts the stored
 * like count and triggers a partial rebind carrying PAYLOAD_FAV_CHANGED. The stored access level
 * decides whether a row's image is blurred and whether tapping the row opens the article.
 */
package com.melvetra.welfem.view.home.view

import android.content.Context
import android.graphics.RenderEffect
import android.graphics.Shader
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.melvetra.welfem.R
import com.melvetra.welfem.api.library.model.Article
import com.melvetra.welfem.api.library.model.CategoryContent
import com.melvetra.welfem.api.library.model.MemberStatus
import com.melvetra.welfem.customview.AbsViewHolder
import com.melvetra.welfem.databinding.ItemArticleViewBinding
import com.melvetra.welfem.setOnSingleClickListener

/**
 * categoryList supplies tag names to getCategoryTitle, and userAccessLevel, which starts at the
 * unregistered level unless given, is passed to each article's hasAccess.
 */
class ArticlesAdapter(
    private val context: Context,
    items: List<Article>? = null,
    private var categoryList: List<CategoryContent>? = null,
    private var userAccessLevel: Int = MemberStatus.MemberAccessLevel.UNREGISTERED.value
): RecyclerView.Adapter<AbsViewHolder>() {
    /**
     * Receives article opens and favorite toggles; it stays null until setArticleListener is
     * called, and the safe calls drop any taps made before that.
     */
    private var articleListener: ArticleListener? = null

    private var items: List<Article>? = items


    /**
     * Null constructor lists become empty lists, so getItemCount reports 0 and the first
     * updateItems call sees an empty old list.
     */
    init {
        this.items = items ?: emptyList()
        this.categoryList = categoryList ?: emptyList()
    }
    fun setArticleListener(listener: ArticleListener) {
        this.articleListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbsViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_article_view, parent, false)
        return ArticleViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: AbsViewHolder, position: Int) {
        holder.bind(position)
    }

    /**
     * An empty payload list means a full bind. When PAYLOAD_FAV_CHANGED is the first payload, only
     * the heart and the count are refreshed, through updateFavorite. Any other first payload
     * updates nothing.
     */
    override fun onBindViewHolder(holder: AbsViewHolder, position: Int, payloads: List<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else if (payloads[0] == PAYLOAD_FAV_CHANGED) {
            val isFav = items?.get(position)?.isLiked ?: false
            val totalLiked = items?.get(position)?.formatedLikes ?: ""
            holder.updateFavorite(isFav, totalLiked)
        }
    }

    /**
     * A null accessLevel keeps the current level; a new level reaches the rows only as they are
     * rebound.
     */
    fun updateItems(newItems: List<Article>, accessLevel: Int? = null) {
        if (accessLevel != null) {
            userAccessLevel = accessLevel
        }

        // Example: a first load into an empty list, or a reload that yields an empty list, takes
        // the notifyDataSetChanged branch. Appending a page to a non-empty list goes through
        // ArticleDiffCallback.
        if (items.isNullOrEmpty().not() && newItems.isNotEmpty()) {
            val diffResult = DiffUtil.calculateDiff(
                ArticleDiffCallback(
                    items!!,
                    newItems
                )
            )
            // items must point to the new list before dispatching, because rows rebound after
            // dispatchUpdatesTo read their article from items by position.
            items = newItems
            diffResult.dispatchUpdatesTo(this)
        } else {
            items = newItems
            notifyDataSetChanged()
        }
    }

    fun clearDataOnReload() {
        items = emptyList()
        notifyDataSetChanged()
    }
    /**
     * Works on a copy of the list and applies it through updateItems, and an unknown id changes
     * nothing. Removing the only article leaves an empty list, which takes the full-refresh path.
     */
    fun removeArticleById(articleId: Int) {
        val currentList = items?.toMutableList() ?: mutableListOf()
        val index = currentList.indexOfFirst { it.id == articleId }
        if (index >= 0) {
            currentList.removeAt(index)
            updateItems(currentList)
        }
    }

    /**
     * Appends a page after the current rows and hands the combined list to updateItems, so a
     * non-empty current list goes through DiffUtil.
     */
    fun addItems(newItems: List<Article>) {
        val currentItems = items?.toMutableList() ?: mutableListOf()
        currentItems.addAll(newItems)
        updateItems(currentItems)
    }

    /**
     * Searches the tags of every category in order and returns the name of the first tag whose id
     * matches. It returns null when none matches or no categories are set.
     */
    fun getCategoryTitle(tagID: Int): String? {
        return categoryList?.flatMap { it.category.tags }
            ?.find { it.id == tagID }?.name
    }

    fun updateArticleFavorite(articleId: Int, favState: Boolean) {
        // toMutableList copies only the list, so the Article edited below is the same object that
        // items holds, and the payload rebind reads the new values from it.
        val currentList = items?.toMutableList() ?: mutableListOf()
        val position = currentList.indexOfFirst { it.id == articleId }
        if (position >= 0) {
            val article = currentList[position]
            article.isLiked = favState
            // Update the local like count, never going below zero
            if (favState) {
                article.totalLike += 1
            } else {
                // Example: unliking an article whose totalLike is 0 gives -1, which is clamped to
                // 0.
                article.totalLike = (article.totalLike - 1).coerceAtLeast(0)
            }
            // Passing the payload routes the rebind to the partial onBindViewHolder, so only that
            // row's favorite views are refreshed.
            notifyItemChanged(position, PAYLOAD_FAV_CHANGED)
        }
    }

    /**
     * It is an inner class so it can read the adapter's items, userAccessLevel and
     * articleListener. isFavorite mirrors the row's liked state and is the value the next favorite
     * tap inverts.
     */
    inner class ArticleViewHolder(itemView: View) : AbsViewHolder(itemView) {
        private val binding: ItemArticleViewBinding = ItemArticleViewBinding.bind(itemView)
        var isFavorite: Boolean = false

        override fun bind(position: Int) {

            // A missing article leaves the recycled views as they were.
            val item = items?.get(position)
            isFavorite = item?.isLiked ?: false
            item?.let { article ->
                isFavorite = article.isLiked

                article.run {
                    // The tab label is set only when the tag resolves to a name; otherwise the
                    // view keeps whatever text it already had.
                    tagID?.let {
                        getCategoryTitle(it)?.let { tagName ->
                            binding.tabView.text = tagName
                        }
                    }

                    // no_image is shown while loading and on failure, and hardware bitmaps are
                    // turned off for this load.
                    binding.articleImageview.load(imageURL) {
                        allowHardware(false)
                        placeholder(R.drawable.no_image)
                        error(R.drawable.no_image)
                        when (imageURL) {
                           null -> {
                               placeholder(R.drawable.no_image)
                           }
                        }
                    }

                    // Articles the current level cannot access get a mirrored blur with a radius
                    // of 15. The else branch clears the blur because rows are recycled and may
                    // still carry one from a previous article.
                    if (hasAccess(userAccessLevel).not()) {
                        binding.articleImageview.setRenderEffect(
                            RenderEffect.createBlurEffect(15f, 15f, Shader.TileMode.MIRROR)
                        )
                    } else {
                        binding.articleImageview.setRenderEffect(null)
                    }

                    binding.favoriteCountTextView.text = formatedLikes
                    binding.buttonFavorite.isSelected = isLiked
                    // The slider marker is shown only when isSlider equals 1; any other value
                    // hides it.
                    binding.sliderImageView.visibility = if (isSlider == 1) View.VISIBLE else View.GONE
                }

            }
        }

        init {
            binding.buttonFavorite.setOnSingleClickListener {
                // A row being removed or animated has no position, and the tap is ignored.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnSingleClickListener
                // The new state is the inverse of isFavorite; it is written to the item and shown
                // on the button at once, then reported with the article id. The like count is not
                // changed here.
                val newFav = !isFavorite
                binding.buttonFavorite.isSelected = newFav
                items?.get(adapterPosition)?.isLiked = newFav
                articleListener?.onSelectFavorite(items?.get(adapterPosition)!!.id, newFav)
            }
            binding.root.setOnSingleClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnSingleClickListener
                // Row taps open the article's url only when hasAccess passes for the current
                // level, so rows shown blurred ignore taps.
                items?.get(adapterPosition)?.let { article ->
                    if (article.hasAccess(userAccessLevel)) {
                        articleListener?.onSelectArticle(items?.get(adapterPosition)!!.url)
                    }
                }
            }
        }

        /**
         * Updates only the favorite state and like count of this item
         */
        override fun updateFavorite(favState: Boolean, totalLike: String) {
            // Keeping isFavorite in sync means the next tap inverts the state that was just
            // confirmed.
            isFavorite = favState
            binding.favoriteCountTextView.text = totalLike
            binding.buttonFavorite.isSelected = favState
        }
    }

    companion object {
        private val TAG: String = ArticlesAdapter::class.java.simpleName
        /**
         * Marker that updateArticleFavorite sends and the partial onBindViewHolder compares
         * against.
         */
        private const val PAYLOAD_FAV_CHANGED = "favorite_changed"
    }
}
