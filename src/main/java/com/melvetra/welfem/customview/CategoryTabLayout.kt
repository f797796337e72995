/*
 * TabLayout that draws a solid bar in a resource color along its bottom edge, wide enough to span
 * the whole tab strip. The constructor builds the Paint once, onLayout sizes the bar, and onDraw
 * paints it.
 */
package com.melvetra.welfem.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.melvetra.welfem.R
import com.google.android.material.tabs.TabLayout

class CategoryTabLayout : TabLayout {

    constructor(context: Context) : this(context, null) {}

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        indicatorBgColor = ContextCompat.getColor(context, R.color.tab_scroll_view_bg_color)
        indicatorHeight = resources.getDimensionPixelSize(R.dimen.category_tab_indicator_height)
        val paint = Paint()
        paint.color = indicatorBgColor
        paint.isAntiAlias = true
        paint.strokeCap = Paint.Cap.SQUARE
        // The line is centred on y = height, so half the stroke falls outside the view. With an
        // indicatorHeight of 4 px the stroke is 8 px and 4 px show.
        paint.strokeWidth = indicatorHeight * 2f
        this.paint = paint
    }

    private var indicatorBgColor = 0
    private var indicatorHeight = 0
    private var indicatorBgWidth = 0f
    private var paint: Paint? = null

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        val tabLayout = getChildAt(0)
        val tabLayoutWidth = tabLayout?.width ?: 0
        // The width is the larger of the view and its first child; for example, a 1080 px view
        // with a 1500 px strip gives 1500.
        indicatorBgWidth = (r - l).coerceAtLeast(
            tabLayoutWidth
        ).toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        canvas.drawLine(0f, height.toFloat(), indicatorBgWidth, height.toFloat(), paint!!)
    }
}
