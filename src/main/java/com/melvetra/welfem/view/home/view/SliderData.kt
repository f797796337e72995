/*
 * Holds an optional list of slider items, which stays null until assigned.
 */
package com.melvetra.welfem.view.home.view

data class SliderData(
    var list: List<SliderItem>? = null,
)
