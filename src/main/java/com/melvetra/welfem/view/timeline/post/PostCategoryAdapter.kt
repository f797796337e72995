/*
 * Shows categories in a RecyclerView where the first row is always a header and every later row is
 * a clickable category name. The row count comes straight from the list size, so list index 0 sits
 * under the header and is never bound as a category, while index n feeds row n. Clicks on a
 * category with a positive id go to onClickCategory, which does nothing here and which subclasses
 * can override.
 */
package com.melvetra.welfem.view.timeline.post

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melvetra.welfem.R
import com.melvetra.welfem.api.library.model.CategoryContent

open class PostCategoryAdapter(private val categories: ArrayList<CategoryContent>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TAG = "PostCategoryAdapter"

        private const val TYPE_HEADER = 0
        private const val TYPE_CATEGORY = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_category_header, parent, false)

                HeaderViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_category_item, parent, false)

                CategoryViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_CATEGORY -> {
                val vh = holder as CategoryViewHolder
                // The list is assumed non-null here; getItemCount returns 0 for a null list, so no
                // rows are bound in that case.
                val content = categories!![vh.adapterPosition]

                vh.categoryView.text = content.category.name

                vh.categoryView.setOnClickListener {
                    // The position is looked up again when the click happens, so the handler uses
                    // the holder's current position rather than the one it had when bound; ids of
                    // 0 or below are ignored.
                    val category = categories!![vh.adapterPosition].category

                    if (category.id > 0) {
                        onClickCategory(category.id, category.name)
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return categories?.size ?: 0
    }

    /**
     * For example, with 4 categories the rows are the header, then categories[1], [2] and [3].
     */
    override fun getItemViewType(position: Int) = if (position == 0) {
        TYPE_HEADER
    } else {
        TYPE_CATEGORY
    }

    protected open fun onClickCategory(categoryId: Int, categoryName: String?) {
    }

    class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var categoryView: TextView = itemView.findViewById(R.id.category)
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
