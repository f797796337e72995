/*
 * Carries one mutable resource id, which lint checks as a drawable reference.
 */
package com.melvetra.welfem.view.tutorial

import androidx.annotation.DrawableRes

/**
 * One tutorial page: the drawable its slide shows (0 until set).
 */
class TutorialSlideItem {
    @DrawableRes
    var imageRes: Int = 0
}
