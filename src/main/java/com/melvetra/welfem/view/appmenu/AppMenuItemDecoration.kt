/*
 * Sets the gaps around menu rows. A row flagged needSpace gets spaceHeight above and below. Any
 * other row gets dividerHeight below it only when the next row has the same view type.
 */
package com.melvetra.welfem.view.appmenu

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melvetra.welfem.R

class AppMenuItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val dividerHeight = context.resources.getDimensionPixelSize(R.dimen.divider_height)

    private val spaceHeight = context.resources.getDimensionPixelSize(R.dimen.item_space_height)

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        val currentViewType: Int?
        val adapter = parent.adapter
        // needSpace is only checked when the adapter is an AppMenuAdapter. Any other adapter goes
        // straight to the view-type comparison.
        if (adapter is AppMenuAdapter && adapter.getItem(position).needSpace) {
            outRect.top = spaceHeight
            outRect.bottom = spaceHeight
            return
        } else {
            currentViewType = adapter?.getItemViewType(position)
        }
        val nextPosition = position + 1
        // Past the last row, -1 stands in for the next view type. Since it never equals the
        // current type, the final row gets a bottom offset of 0.
        val nextViewType = if (nextPosition < parent.adapter!!.itemCount) {
            parent.adapter?.getItemViewType(nextPosition)
        } else {
            -1
        }

        if (currentViewType == nextViewType) {
            outRect.bottom = dividerHeight
        } else {
            outRect.bottom = 0
        }
    }
}
