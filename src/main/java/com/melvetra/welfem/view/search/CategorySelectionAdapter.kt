/*
 * RecyclerView adapter that shows each category tag as a toggle button and edits a shared
 * SearchCondition as the buttons change. On bind, each button reads its checked state from the
 * condition. Toggling adds the tag to, or removes it from, the category in the condition whose tag
 * list contains it. The updated condition is then handed to the optional listener.
 */
package com.melvetra.welfem.view.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melvetra.welfem.R
import com.melvetra.welfem.api.library.model.CategoryContent
import com.melvetra.welfem.api.library.model.CategoryTag
import com.melvetra.welfem.customview.CustomToggleButton
import com.melvetra.welfem.databinding.SearchSelectionItemBinding

class CategorySelectionAdapter(
    private val list: List<CategoryTag>,
    private val searchCondition: SearchCondition,
    private val listener: CategoryTagSelectionListener?
) : RecyclerView.Adapter<CategorySelectionAdapter.CategoryTagViewHolder>() {

    /**
     * Called after every toggle with the same condition object the adapter holds, already changed.
     */
    interface CategoryTagSelectionListener {
        fun onCategoryTagSelected(condition: SearchCondition)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryTagViewHolder {
        return SearchSelectionItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        ).let {
            CategoryTagViewHolder(it.root)
        }
    }

    override fun onBindViewHolder(holder: CategoryTagViewHolder, position: Int) {
        val tag = list[position]

        // Looks only at categories already in the condition: the first one whose tags include this
        // tag gives the id. If none does, -1 is used, so toggling such a tag adds or removes it
        // under id -1.
        val categoryId = searchCondition.categories.firstOrNull { it.category.tags.contains(tag) }?.category?.id ?: -1

        // All three labels are the same, so the button text does not change when it is toggled.
        holder.toggleButton.text = tag.name
        holder.toggleButton.textOn = tag.name
        holder.toggleButton.textOff = tag.name

        // The listener is replaced on every bind, so a recycled holder never acts for the tag it
        // showed before; it is cleared while the button takes this tag's state from the condition.
        holder.toggleButton.setOnCheckedChangeListener(null)
        // Runs while no listener is attached, so restoring the state does not write back into the
        // condition.
        holder.toggleButton.isChecked = searchCondition.isTagSelected(tag.id)
        holder.toggleButton.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                searchCondition.addCategoryTag(categoryId, tag.id)
            } else {
                searchCondition.removeCategoryTag(categoryId, tag.id)
            }
            listener?.onCategoryTagSelected(searchCondition)
        }
    }

    private fun checkIfSelected(categoryTag: CategoryTag): Boolean {
        if (searchCondition.categories == null) {
            return false
        }
        val matchesTag = { content: CategoryContent -> categoryTag.id.equals(content.category.id) }
        return searchCondition.categories.stream()
            .filter(matchesTag)
            .findFirst()
            .orElse(null) != null
    }

    override fun getItemCount(): Int = list.size

    inner class CategoryTagViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once when the holder is created and reused on each later bind.
         */
        var toggleButton: CustomToggleButton = itemView.findViewById(R.id.category_selection_button)
    }
}
