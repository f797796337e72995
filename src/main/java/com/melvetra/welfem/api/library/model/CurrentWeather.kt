/*
 * Holds a serializable snapshot of current weather: temperature, a condition code string, humidity
 * and a daylight flag. The weatherIcon property turns the condition code into an icon name. It
 * compares the lowercased code against the lowercased string values of the nested WeatherCondition
 * enum, and for some groups of conditions it picks a night variant when daylight is false. Codes
 * that match no entry fall back to "sun_max".
 */
package com.melvetra.welfem.api.library.model

import kotlinx.serialization.Serializable

/**
 * weatherIcon has a getter and no backing field, so kotlinx.serialization leaves it out; only the
 * four constructor properties are encoded and decoded.
 */
@Serializable
data class CurrentWeather(
    val temperature: Double,
    val conditionCode: String,
    val humidity: Double,
    val daylight: Boolean
) {
    companion object {
        /**
         * Each value is the camelCase code that conditionCode is matched against, and every entry
         * has a branch in weatherIcon; a new entry without a branch would silently map to
         * "sun_max".
         */
        enum class WeatherCondition(val value: String) {
            BLOWING_DUST("blowingDust"),
            CLEAR("clear"),
            CLOUDY("cloudy"),
            FOGGY("foggy"),
            HAZE("haze"),
            MOSTLY_CLEAR("mostlyClear"),
            MOSTLY_CLOUDY("mostlyCloudy"),
            PARTLY_CLOUDY("partlyCloudy"),
            SMOKY("smoky"),
            BREEZY("breezy"),
            WINDY("windy"),
            DRIZZLE("drizzle"),
            HEAVY_RAIN("heavyRain"),
            IS_ISOLATED_THUNDERSTORMS("isolatedThunderstorms"),
            RAIN("rain"),
            SUN_SHOWERS("sunShowers"),
            SCATTERED_THUNDERSTORMS("scatteredThunderstorms"),
            STRONG_STORMS("strongStorms"),
            THUNDERSTORMS("thunderstorms"),
            FRIGID("frigid"),
            HAIL("hail"),
            HOT("hot"),
            FLURRIES("flurries"),
            SLEET("sleet"),
            SNOW("snow"),
            SUN_FLURRIES("sunFlurries"),
            WINTRY_MIX("wintryMix"),
            BLIZZARD("blizzard"),
            BLOWING_SNOW("blowingSnow"),
            FREEZING_DRIZZLE("freezingDrizzle"),
            FREEZING_RAIN("freezingRain"),
            HEAVY_SNOW("heavySnow"),
            HURRICANE("hurricane"),
            TROPICAL_STORM("tropicalStorm"),
        }
    }

    /**
     * Recomputed on every access. The case-insensitive match means "PartlyCloudy" and
     * "partlycloudy" both hit PARTLY_CLOUDY, so with daylight false the result is "cloud_night".
     */
    val weatherIcon: String
        get() = when(conditionCode.lowercase()) {
            WeatherCondition.BLOWING_DUST.value.lowercase(), WeatherCondition.BREEZY.value.lowercase(), WeatherCondition.WINDY.value.lowercase() ->
                if(daylight)
                    "wind"
                else
                    "wind_night"
            // Clear skies are the only group whose night icon ("moon") is not a "_night" suffix of
            // the day icon.
            WeatherCondition.CLEAR.value.lowercase(), WeatherCondition.MOSTLY_CLEAR.value.lowercase() ->
                if(daylight)
                    "sun_max"
                else
                    "moon"
            WeatherCondition.CLOUDY.value.lowercase(), WeatherCondition.MOSTLY_CLOUDY.value.lowercase(), WeatherCondition.PARTLY_CLOUDY.value.lowercase() ->
                if(daylight)
                    "cloud"
                else
                    "cloud_night"
            // Fog, haze and smoke ignore the daylight flag.
            WeatherCondition.FOGGY.value.lowercase() ->
                "cloud_fog"
            WeatherCondition.HAZE.value.lowercase() ->
                "sun_haze"
            WeatherCondition.SMOKY.value.lowercase() ->
                "smoke"
            WeatherCondition.DRIZZLE.value.lowercase() ->
                if(daylight)
                    "cloud_drizzle"
                else
                    "cloud_drizzle_night"
            WeatherCondition.HEAVY_RAIN.value.lowercase(), WeatherCondition.RAIN.value.lowercase() ->
                "cloud_rain"
            WeatherCondition.IS_ISOLATED_THUNDERSTORMS.value.lowercase(), WeatherCondition.SCATTERED_THUNDERSTORMS.value.lowercase(), WeatherCondition.STRONG_STORMS.value.lowercase(), WeatherCondition.THUNDERSTORMS.value.lowercase() ->
                if(daylight)
                    "cloud_bolt_rain"
                else
                    "cloud_bolt_rain_night"
            WeatherCondition.SUN_SHOWERS.value.lowercase() ->
                "sun_rain"
            WeatherCondition.FRIGID.value.lowercase() ->
                "frigid"
            WeatherCondition.HAIL.value.lowercase() ->
                "cloud_hail"
            // HOT shares "sun_max" with clear daylight and with the fallback, whatever the
            // daylight flag.
            WeatherCondition.HOT.value.lowercase() ->
                "sun_max"
            // These snow conditions share one icon regardless of intensity or daylight.
            WeatherCondition.FLURRIES.value.lowercase(), WeatherCondition.HEAVY_SNOW.value.lowercase(), WeatherCondition.BLIZZARD.value.lowercase() ->
                "cloud_snow"
            WeatherCondition.SLEET.value.lowercase(), WeatherCondition.WINTRY_MIX.value.lowercase(), WeatherCondition.FREEZING_RAIN.value.lowercase() ->
                if(daylight)
                    "cloud_sleet"
                else
                    "cloud_sleet_night"
            WeatherCondition.SNOW.value.lowercase() ->
                "snowflake"
            WeatherCondition.SUN_FLURRIES.value.lowercase() ->
                "sun_snow"
            WeatherCondition.BLOWING_SNOW.value.lowercase() ->
                "wind_snow"
            // Freezing drizzle always uses the daytime drizzle icon, even when daylight is false.
            WeatherCondition.FREEZING_DRIZZLE.value.lowercase() ->
                "cloud_drizzle"
            WeatherCondition.HURRICANE.value.lowercase() ->
                "hurricane_circle"
            // The tropical storm code "tropicalStorm" lowercases to "tropicalstorm", and the icon
            // name is built from the same spelling.
            WeatherCondition.TROPICAL_STORM.value.lowercase() ->
                "tropicalstorm_circle"
            else ->
                "sun_max"
        }
}
