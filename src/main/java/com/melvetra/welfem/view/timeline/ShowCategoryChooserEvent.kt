/*
 * Event object whose only content is an integer type.
 */
package com.melvetra.welfem.view.timeline

class ShowCategoryChooserEvent constructor(
    val type: Int
) {
}
