/*
 * Gives list fragments a paging offset, a selected category label that defaults to "すべて" and a
 * loading flag. It also adds a scroll listener that calls loadMoreArticles whenever the last row
 * is visible.
 */
package com.melvetra.welfem.view.home.view

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

open class BaseListFragment: Fragment() {
    var articleOffset: Int = 0

    var selectedCategoryName: String = "すべて"

    // Whether a pagination page is currently loading
    protected var isLoadingPagination: Boolean = false

    fun addPaginationFunction(recyclerView: RecyclerView) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // The list must use a GridLayoutManager, or this cast throws.
                val layoutManager = recyclerView.layoutManager as GridLayoutManager
                val totalItem = layoutManager.itemCount

                // Example: with 20 items and last visible index 19, loadMoreArticles(20) runs, and
                // it runs again on every further scroll event while that row stays visible.
                if (layoutManager.findLastVisibleItemPosition() + 1 == totalItem) {
                    loadMoreArticles(totalItem)
                }
            }
        })
    }

    /**
     * Does nothing by default; subclasses override it to react when the end of the list is
     * reached.
     */
    open fun loadMoreArticles(totalItem: Int){

    }

}
