/*
 * Builds the tutorial pager adapter once, from a typed-array resource of image ids, with one slide
 * per entry in array order.
 */
package com.melvetra.welfem.view.tutorial

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.viewpager.widget.PagerAdapter

import com.melvetra.welfem.R

class TutorialViewModel(context: Context) : ViewModel() {

    val tutorialPagerAdapter: PagerAdapter = TutorialSliderAdapter(getTutorialList(context))

    private fun getTutorialList(context: Context): ArrayList<TutorialSlideItem> {

        val items = ArrayList<TutorialSlideItem>()

        val tutorialImages = context.resources.obtainTypedArray(R.array.tutorial)
        val size = tutorialImages.length()

        for (position in 0 until size) {
            val item = TutorialSlideItem()
            // An entry that is not a resource reference yields 0.
            item.imageRes = tutorialImages.getResourceId(position, 0)

            items.add(item)
        }

        // Releases the typed array; it must not be read after this call.
        tutorialImages.recycle()

        return items
    }
}
