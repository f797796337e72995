/*
 * Insets each RecyclerView item horizontally by a fixed pixel count and leaves top and bottom at
 * zero.
 */
package com.melvetra.welfem.util

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts padding pixels on both sides of every item, so neighbours are 2 * padding apart.
 */
class HorizontalPaddingItemDecoration(private val padding: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The first and last items also get this inset at the list's edges.
        outRect.left = padding
        outRect.right = padding
    }
}
