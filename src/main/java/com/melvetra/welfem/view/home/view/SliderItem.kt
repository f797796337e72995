/*
 * Describes one slider entry as a view type plus optional cycle, weather and step data, each null
 * by default.
 */
package com.melvetra.welfem.view.home.view

import com.melvetra.welfem.api.library.model.CycleData
import com.melvetra.welfem.api.library.model.WeatherResponse

data class SliderItem(
    val viewType: Int,
    var cycleData: CycleData? = null,
    var weatherData: WeatherResponse? = null,
    var steps: Int? = null,
)
