/*
 * Serializable model wrapping a single CurrentWeather value for kotlinx.serialization.
 */
package com.melvetra.welfem.api.library.model

import kotlinx.serialization.Serializable

@Serializable
data class WeatherResponse(
    val currentWeather: CurrentWeather,
)
