/*
 * Reserves space under each row except the last in getItemOffsets, and paints a filled rectangle
 * into that space in onDraw. Both use the same height from resources.
 */
package com.melvetra.welfem.view.appmenu.notification

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.melvetra.welfem.R

/**
 * A divider line of divider_height under every row but the last.
 */
class NotificationSettingsItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val dividerHeight = context.resources.getDimensionPixelSize(R.dimen.divider_height)

    private val paint = Paint().apply { color = ContextCompat.getColor(context, R.color.divider_color) }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Rows at NO_POSITION, such as ones being removed, get no space. With 4 items, positions 0
        // to 2 get dividerHeight and position 3 gets 0.
        outRect.bottom = if (position != RecyclerView.NO_POSITION && position < state.itemCount - 1) dividerHeight else 0
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || position >= state.itemCount - 1) continue
            // translationY moves the line with its row during item animations. The rectangle spans
            // the list's width inside its horizontal padding.
            val top = child.bottom + child.translationY
            c.drawRect(parent.paddingLeft.toFloat(), top, (parent.width - parent.paddingRight).toFloat(), top + dividerHeight, paint)
        }
    }
}
