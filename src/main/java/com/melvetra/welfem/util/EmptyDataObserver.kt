/*
 * Switches between a RecyclerView and a placeholder view: the placeholder is shown when the
 * adapter has zero items, and the list is shown otherwise. It re-checks at construction and after
 * each change notification it receives once registered on that adapter.
 */
package com.melvetra.welfem.util

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class EmptyDataObserver(private val recyclerView: RecyclerView, private val emptyView: View): RecyclerView.AdapterDataObserver() {
    init {
        // This first check only has an effect if the adapter is already attached to recyclerView;
        // with no adapter, both views keep their current visibility.
        checkIfEmpty()
    }
    private fun checkIfEmpty() {
        if (recyclerView.adapter != null) {
            val emptyViewVisible = recyclerView.adapter!!.itemCount == 0
            emptyView.visibility = if (emptyViewVisible) View.VISIBLE else View.GONE
            recyclerView.visibility = if (emptyViewVisible) View.GONE else View.VISIBLE
        }
    }

    override fun onChanged() {
        super.onChanged()
        checkIfEmpty()
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        super.onItemRangeInserted(positionStart, itemCount)
        checkIfEmpty()
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        super.onItemRangeRemoved(positionStart, itemCount)
        checkIfEmpty()
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
        super.onItemRangeChanged(positionStart, itemCount)
        checkIfEmpty()
    }

}
