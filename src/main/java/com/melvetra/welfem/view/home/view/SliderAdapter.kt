/*
 * Shows a horizontal set of home-screen cards in a RecyclerView, picking one of three holders by
 * each item's viewType: cycle data, weather with a step count, or an empty-message card for any
 * other type. The adapter keeps its own mutable copy of the list it is given. onBindViewHolder
 * hands each item to the matching holder's bind. updateStepValue and updateCycleItem change fields
 * on the stored items in place and then notify, so the next bind reads the new values. A null list
 * is shown as zero cards.
 */
package com.melvetra.welfem.view.home.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melvetra.welfem.R
import com.melvetra.welfem.api.library.model.CurrentWeather
import com.melvetra.welfem.api.library.model.CycleData
import com.melvetra.welfem.applySmallerTextToParentheses
import com.melvetra.welfem.databinding.EmptyMessageBinding
import com.melvetra.welfem.databinding.ItemCycleDataBinding
import com.melvetra.welfem.databinding.ItemWeatherDataBinding
import com.melvetra.welfem.getDate
import java.util.Locale

class SliderAdapter(
    context: Context,
    list: List<SliderItem>?
) : RecyclerView.Adapter<SliderAdapter.SliderViewHolder>() {

    /**
     * Copying with toMutableList is shallow, so the SliderItem objects are shared with the caller
     * and field changes made here are visible to them. This stays null when the constructor gets
     * null.
     */
    private var _items = list?.toMutableList()
    /**
     * Throws if _items is null. It is only read where RecyclerView asks for a position or where
     * updateCycleItem has found an index, and neither happens unless the list exists and is
     * non-empty.
     */
    private val items get() = _items!!

    /**
     * The value returned here is what onCreateViewHolder receives to choose a layout.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }

    override fun getItemCount(): Int {
        // Reporting 0 for a null list keeps RecyclerView from requesting any position, so the
        // items getter is never reached then.
        return _items?.size ?: 0
    }

    /**
     * Only the first WEATHER item gets the value. With no such item nothing changes, yet every row
     * is still rebound.
     */
    fun updateStepValue(value: Int) {
        _items?.find { it.viewType == WEATHER }?.steps = value
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SliderViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        // Only CYCLE (1) and WEATHER (2) get data layouts. Any other type, for example 0 or 3,
        // falls to the empty-message layout.
        return if (viewType == CYCLE) {
            CycleViewHolder(inflater.inflate(R.layout.item_cycle_data, parent, false))
        } else if (viewType == WEATHER) {
            WeatherViewHolder(inflater.inflate(R.layout.item_weather_data, parent, false))
        } else {
            EmptyMessageViewHolder(inflater.inflate(R.layout.empty_message, parent, false))
        }
    }

    override fun onBindViewHolder(holder: SliderViewHolder, position: Int) {
        // Dispatches to the holder subclass created for this position's view type.
        holder.bind(items[position])
    }

    inner class CycleViewHolder(itemView: View) : SliderViewHolder(itemView) {
        private val binding: ItemCycleDataBinding = ItemCycleDataBinding.bind(itemView)
        override fun bind(sliderItem: SliderItem) {
            // When cycleData is null nothing is written, so a recycled view keeps whatever it
            // showed for its previous item.
            sliderItem.cycleData?.let { cycleData ->
                binding.apply {
                    follicularValueTextView.text = cycleData.hormonalStateTitle
                    fertilityValueTextView.text = cycleData.fertilityPotentialTitle
                    // The bar spans 1 to 3, so fertilityPotentialLevel is expected to fall in that
                    // range. ProgressBar clamps progress to min and max.
                    fertilityBar.min = 1
                    fertilityBar.max = 3
                    fertilityBar.progress = cycleData.fertilityPotentialLevel
                    // Dates arrive in seconds; getDate expects milliseconds
                    nextPeriodDateValueTextView.applySmallerTextToParentheses(
                        cycleData.nextPeriodDate?.let { (it * 1000).getDate(TIME_FORMAT) } ?:""
                    )
                    // A null date shows an empty string instead of a formatted one.
                    predictedOvulationDateValueTextView.applySmallerTextToParentheses(
                        cycleData.nextOvulationDate?.let { (it * 1000).getDate(TIME_FORMAT) } ?:""
                    )
                }
            }

        }
    }

    /**
     * Nothing is bound because the empty-message layout has no per-item content.
     */
    inner class EmptyMessageViewHolder(itemView: View) : SliderViewHolder(itemView) {
        private val binding: EmptyMessageBinding = EmptyMessageBinding.bind(itemView)
        override fun bind(sliderItem: SliderItem) {

        }
    }

    inner class WeatherViewHolder(itemView: View) : SliderViewHolder(itemView) {
        private val binding: ItemWeatherDataBinding = ItemWeatherDataBinding.bind(itemView)
        override fun bind(sliderItem: SliderItem) {
            // When weatherData is null the temperature and icon are left untouched, but steps
            // below are still applied.
            sliderItem.weatherData?.let { weatherData ->
                binding.apply {
                    tempValueTextView.text = weatherData.currentWeather.temperature.toString()
                    // Both the code and every constant are lowercased with Locale.ROOT. This makes
                    // matching ignore case and device locale, since locale-specific lowercasing
                    // can change characters such as I.
                    val conditionCode = weatherData.currentWeather.conditionCode.lowercase(Locale.ROOT)
                    weatherIconImg.setImageResource(
                        when (conditionCode) {
                            // The three wind-type conditions share one icon, with a night variant
                            // when daylight is false.
                            CurrentWeather.Companion.WeatherCondition.BLOWING_DUST.value.lowercase(Locale.ROOT),
                            CurrentWeather.Companion.WeatherCondition.BREEZY.value.lowercase(Locale.ROOT),
                            CurrentWeather.Companion.WeatherCondition.WINDY.value.lowercase(Locale.ROOT) ->
                                if(weatherData.currentWeather.daylight) R.drawable.ic_wind
                                else R.drawable.ic_wind_night
                            // The test is negated here, but it gives the same day/night split:
                            // night shows the moon and daylight shows the sun.
                            CurrentWeather.Companion.WeatherCondition.CLEAR.value.lowercase(Locale.ROOT),
                            CurrentWeather.Companion.WeatherCondition.MOSTLY_CLEAR.value.lowercase(Locale.ROOT) ->
                                if(!weatherData.currentWeather.daylight) R.drawable.ic_moon
                                else R.drawable.ic_sun_max
                            CurrentWeather.Companion.WeatherCondition.CLOUDY.value.lowercase(Locale.ROOT),
                            CurrentWeather.Companion.WeatherCondition.MOSTLY_CLOUDY.value.lowercase(Locale.ROOT),
                            CurrentWeather.Companion.WeatherCondition.PARTLY_CLOUDY.value.lowercase(Locale.ROOT) ->
                                if(weatherData.currentWeather.daylight) R.drawable.ic_cloud
                                else R.drawable.ic_cloud_night

                            // Fog, haze and smoke each use a single icon whatever the daylight
                            // flag.
                            CurrentWeather.Companion.WeatherCondition.FOGGY.value.lowercase(Locale.ROOT) -> R.drawable.ic_cloud_fog

                            CurrentWeather.Companion.WeatherCondition.HAZE.value.lowercase(Locale.ROOT) -> R.drawable.ic_sun_haze

                            CurrentWeather.Companion.WeatherCondition.SMOKY.value.lowercase(Locale.ROOT) -> R.drawable.ic_smoke

                            CurrentWeather.Companion.WeatherCondition.DRIZZLE.value.lowercase(Locale.ROOT) ->
                                if(weatherData.currentWeather.daylight) R.drawable.ic_cloud_drizzle
                                else R.drawable.ic_cloud_drizzle_night

                            // Freezing drizzle always uses the daytime drizzle icon, even at
                            // night.
                            CurrentWeather.Companion.WeatherCondition.FREEZING_DRIZZLE.value.lowercase(Locale.ROOT) -> R.drawable.ic_cloud_drizzle

                            CurrentWeather.Companion.WeatherCondition.HEAVY_RAIN.value.lowercase(Locale.ROOT),
                            CurrentWeather.Companion.WeatherCondition.RAIN.value.lowercase(Locale.ROOT) -> R.drawable.ic_cloud_rain

                            // All four thunderstorm variants collapse into one icon pair chosen by
                            // daylight.
                            CurrentWeather.Companion.WeatherCondition.IS_ISOLATED_THUNDERSTORMS.value.lowercase(Locale.ROOT),
                            CurrentWeather.Companion.WeatherCondition.SCATTERED_THUNDERSTORMS.value.lowercase(Locale.ROOT),
                            CurrentWeather.Companion.WeatherCondition.STRONG_STORMS.value.lowercase(Locale.ROOT),
                            CurrentWeather.Companion.WeatherCondition.THUNDERSTORMS.value.lowercase(Locale.ROOT) ->
                                if(weatherData.currentWeather.daylight) R.drawable.ic_cloud_bolt_rain
                                else R.drawable.ic_cloud_bolt_rain_night

                            CurrentWeather.Companion.WeatherCondition.SUN_SHOWERS.value.lowercase(Locale.ROOT) -> R.drawable.ic_sun_rain

                            CurrentWeather.Companion.WeatherCondition.FRIGID.value.lowercase(Locale.ROOT) -> R.drawable.ic_frigid

                            CurrentWeather.Companion.WeatherCondition.HAIL.value.lowercase(Locale.ROOT) -> R.drawable.ic_cloud_hail

                            // The sun icon is shared by hot, clear daylight and the else fallback.
                            CurrentWeather.Companion.WeatherCondition.HOT.value.lowercase(Locale.ROOT) -> R.drawable.ic_sun_max

                            CurrentWeather.Companion.WeatherCondition.FLURRIES.value.lowercase(Locale.ROOT),
                            CurrentWeather.Companion.WeatherCondition.HEAVY_SNOW.value.lowercase(Locale.ROOT),
                            CurrentWeather.Companion.WeatherCondition.BLIZZARD.value.lowercase(Locale.ROOT) -> R.drawable.ic_cloud_snow

                            // Sleet, wintry mix and freezing rain share the sleet icons, split by
                            // daylight.
                            CurrentWeather.Companion.WeatherCondition.SLEET.value.lowercase(Locale.ROOT),
                            CurrentWeather.Companion.WeatherCondition.WINTRY_MIX.value.lowercase(Locale.ROOT),
                            CurrentWeather.Companion.WeatherCondition.FREEZING_RAIN.value.lowercase(Locale.ROOT) ->
                                if(weatherData.currentWeather.daylight) R.drawable.ic_cloud_sleet
                                else R.drawable.ic_cloud_sleet_night
                            CurrentWeather.Companion.WeatherCondition.SNOW.value.lowercase(Locale.ROOT) -> R.drawable.ic_snowflake
                            CurrentWeather.Companion.WeatherCondition.SUN_FLURRIES.value.lowercase(Locale.ROOT) -> R.drawable.ic_sun_snow

                            CurrentWeather.Companion.WeatherCondition.BLOWING_SNOW.value.lowercase(Locale.ROOT) -> R.drawable.ic_wind_snow

                            CurrentWeather.Companion.WeatherCondition.HURRICANE.value.lowercase(Locale.ROOT) -> R.drawable.ic_hurricane_circle

                            // Any condition code not matched by these branches falls to the else
                            // branch and shows the sun icon.
                            CurrentWeather.Companion.WeatherCondition.TROPICAL_STORM.value.lowercase(Locale.ROOT) -> R.drawable.ic_tropicalstorm_circle
                            else -> R.drawable.ic_sun_max
                        }
                    )
                }
            }
            // Steps are applied separately from weatherData, so a null steps value leaves the
            // previous count on screen.
            sliderItem.steps?.let {
                binding.stepsValueTextView.text = it.toString()
            }
        }
    }

    /**
     * Base type for the three holders. The default bind does nothing, so a subclass that does not
     * override it shows its layout unchanged.
     */
    abstract class SliderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        open fun bind(sliderItem: SliderItem) {

        }
    }

    /**
     * Targets the first CYCLE item only and refreshes just that row, unlike updateStepValue, which
     * rebinds everything.
     */
    fun updateCycleItem(newCycleData: CycleData) {
        val cycleItemIndex = _items?.indexOfFirst { it.viewType == CYCLE } ?: -1
        // The index is -1 when there is no list or no CYCLE item, so the update and refresh are
        // skipped then.
        if(cycleItemIndex >= 0 && cycleItemIndex < items.size) {
            // The item is mutated in place. notifyItemChanged then makes RecyclerView call
            // CycleViewHolder.bind again at this index, which reads newCycleData.
            _items?.get(cycleItemIndex)?.cycleData = newCycleData
            notifyItemChanged(cycleItemIndex)
        }
    }


    companion object {
        private const val TAG = "SliderAdapter"
        /**
         * Two-digit month and day followed by the abbreviated weekday in parentheses.
         */
        private const val TIME_FORMAT = "MM/dd(EEE)"
        /**
         * Public so that callers can set viewType when building SliderItems. Any other value
         * renders the empty message.
         */
        const val CYCLE = 1
        const val WEATHER = 2
    }
}
