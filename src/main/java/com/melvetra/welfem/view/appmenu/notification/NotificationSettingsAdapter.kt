/*
 * Shows a fixed list of seven local-notification types as rows in a RecyclerView settings screen,
 * each with an on/off switch and time, day and message rows. A full bind reads the enabled flag
 * and stored values from LocalNotificationPreference, and shows the extra rows only while the
 * switch is on. User actions go out through OnClickItemListener. After the host stores a new time,
 * day or message, it calls the matching apply...Changed method with the type key, which triggers a
 * payload rebind that refreshes just that one text. Rows are addressed by their index in items, so
 * callbacks and rebinds depend on that list's order.
 */
package com.melvetra.welfem.view.appmenu.notification

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melvetra.welfem.R
import com.melvetra.welfem.databinding.ItemNotificationBinding
import com.melvetra.welfem.setOnSingleClickListener
import com.melvetra.welfem.util.LocalNotificationPreference

/**
 * The listener is optional; with null, toggles still update the row's own visibility but nothing
 * is reported or stored.
 */
class NotificationSettingsAdapter(
    val itemClickListener: OnClickItemListener? = null
) : RecyclerView.Adapter<NotificationSettingsAdapter.ViewHolder>() {

    /**
     * Each callback gets the row's type, and the click callbacks also get the switch label text to
     * use as a title.
     */
    interface OnClickItemListener {
        fun onChangeNotificationPref(type: LocalNotificationType, isChecked: Boolean)
        fun onClickTimePref(type: LocalNotificationType, title: String)
        fun onClickDayPref(type: LocalNotificationType, title: String)
        fun onClickMessagePref(type: LocalNotificationType, title: String)
    }

    companion object {
        private val TAG: String = NotificationSettingsAdapter::class.java.simpleName
        /**
         * These strings are passed to notifyItemChanged and matched again in bind(position,
         * payload), so each pair must stay equal.
         */
        private const val PAYLOAD_TIME = "time"
        private const val PAYLOAD_DAY = "day"
        private const val PAYLOAD_MESSAGE = "message"
    }

    /**
     * The list order fixes each type's row position, and every type listed needs a branch in both
     * when blocks of the ViewHolder.
     */
    private val items = listOf(
        LocalNotificationType.PERIOD,
        LocalNotificationType.OVULATION,
        LocalNotificationType.RECORD_DAILY_BODY_TEMPERATURE,
        LocalNotificationType.RECORD_DAILY_WEIGHT,
        LocalNotificationType.RECORD_PERIOD,
        LocalNotificationType.DIET_WEEK,
        LocalNotificationType.RECORD_EMA
    )

    /**
     * Finds the row by key and requests a time-only rebind; first throws NoSuchElementException if
     * no listed type has that key. For example, the DIET_WEEK key gives index 5, then
     * notifyItemChanged(5, "time"), then bind(5, "time").
     */
    fun applyNotificationTimeChanged(typeKey: String) {
        val position = items.withIndex().first { it.value.key == typeKey }.index
        notifyItemChanged(position, PAYLOAD_TIME)
    }

    /**
     * Same lookup as above, but it rebinds only the reminder-day text.
     */
    fun applyReminderDayChanged(typeKey: String) {
        val position = items.withIndex().first { it.value.key == typeKey }.index
        notifyItemChanged(position, PAYLOAD_DAY)
    }

    /**
     * Same lookup again, refreshing only the message text.
     */
    fun applyReminderMessageChanged(typeKey: String) {
        val position = items.withIndex().first { it.value.key == typeKey }.index
        notifyItemChanged(position, PAYLOAD_MESSAGE)
    }

    /**
     * Listeners are attached once per holder in init and read items[adapterPosition] when fired,
     * so a recycled holder reports the row it currently shows.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = ItemNotificationBinding.bind(itemView)
        /**
         * True only while bind sets the switch programmatically.
         */
        private var isBinding = false

        init {
            // Assigning isChecked in bind fires this listener when the value changes; bind sets
            // isBinding then, so only the user's toggles are stored and shown here.
            binding.switchView.setOnCheckedChangeListener { _, isChecked ->
                if (isBinding) return@setOnCheckedChangeListener
                // After reporting a user toggle, the row updates its visibility and time text at
                // once instead of waiting for a rebind.
                val type = items[adapterPosition]
                itemClickListener?.onChangeNotificationPref(type, isChecked)
                applyNotificationVisibility(binding, isChecked, type.hasDayPref)
                applyPrefValues(binding, itemView.context, type.key)
            }
            // The title passed is the switch label that bind set for this type.
            binding.labelTime.setOnSingleClickListener {
                val type = items[adapterPosition]
                itemClickListener?.onClickTimePref(type, binding.switchView.text.toString())
            }
            binding.labelDay.setOnSingleClickListener {
                val type = items[adapterPosition]
                itemClickListener?.onClickDayPref(type, binding.switchView.text.toString())
            }
            binding.messageLayout.setOnSingleClickListener {
                val type = items[adapterPosition]
                itemClickListener?.onClickMessagePref(type, binding.switchView.text.toString())
            }
        }

        /**
         * Time, divider and message follow the switch, while the day group also needs showDayPref.
         * For example, enabled with showDayPref false gives day GONE and the rest VISIBLE;
         * disabled gives all GONE.
         */
        private fun applyNotificationVisibility(binding: ItemNotificationBinding, isNotificationEnabled: Boolean, showDayPref: Boolean) {
            val timeVisibility = convertVisibility(isNotificationEnabled)
            val dayVisibility = convertVisibility(isNotificationEnabled && showDayPref)
            binding.dividerDescription.visibility = timeVisibility
            binding.groupPrefDay.visibility = dayVisibility
            binding.groupPrefTime.visibility = timeVisibility
            binding.messageLayout.visibility = timeVisibility
        }

        /**
         * A full bind rebuilds the whole row from stored preferences, covering the switch state,
         * visibility and every text.
         */
        fun bind(position: Int) {
            val type = items[position]

            val context = itemView.context
            val isEnabled = LocalNotificationPreference.getLocalNotificationEnabled(context, type.key)
            isBinding = true
            binding.switchView.isChecked = isEnabled
            isBinding = false
            applyNotificationVisibility(binding, isEnabled, type.hasDayPref)
            // The time is read only when enabled, because the time group is GONE otherwise.
            if (isEnabled) {
                applyPrefValues(binding, context, type.key)
            }
            // Every branch sets label, description and message. Only PERIOD and OVULATION fill the
            // day text, and DIET_WEEK also sets the time text here, whether or not the row is
            // enabled.
            when (type) {
                LocalNotificationType.PERIOD -> {
                    binding.switchView.text = context.getString(R.string.push_expected_next_date)
                    binding.description.text = context.getString(R.string.push_description_next_period)
                    // The stored reminder day is inserted into the days-ago format string.
                    binding.valueDay.text = context.getString(R.string.push_settings_format_days_ago, LocalNotificationPreference.getReminderDay(context, type.key))
                    binding.valueMessage.text = LocalNotificationPreference.getPushPeriodMessage(context)
                }
                LocalNotificationType.OVULATION -> {
                    binding.switchView.text = context.getString(R.string.push_next_ovulation)
                    binding.description.text = context.getString(R.string.push_description_next_ovulation)
                    binding.valueDay.text = context.getString(R.string.push_settings_format_days_ago, LocalNotificationPreference.getReminderDay(context, type.key))
                    binding.valueMessage.text = LocalNotificationPreference.getPushOvulationMessage(context)
                }
                LocalNotificationType.RECORD_DAILY_BODY_TEMPERATURE -> {
                    binding.switchView.text = context.getString(R.string.push_forgot_to_edit_temperature)
                    binding.description.text = context.getString(R.string.push_description_temperature)
                    binding.valueMessage.text = LocalNotificationPreference.getForgotToEditTemperatureMessage(context)
                }
                LocalNotificationType.RECORD_DAILY_WEIGHT -> {
                    binding.switchView.text = context.getString(R.string.push_forgot_to_edit_weight)
                    binding.description.text = context.getString(R.string.push_description_weight)
                    binding.valueMessage.text = LocalNotificationPreference.getForgotToEditWeightMessage(context)
                }
                LocalNotificationType.RECORD_PERIOD -> {
                    binding.switchView.text = context.getString(R.string.push_forgot_to_record_period)
                    binding.description.text = context.getString(R.string.push_description_forgot_period)
                    binding.valueMessage.text = LocalNotificationPreference.getForgotToRecordPeriodMessage(context)
                }
                LocalNotificationType.DIET_WEEK -> {
                    binding.switchView.text = context.getString(R.string.push_diet_week)
                    binding.description.text = context.getString(R.string.push_description_diet_week)
                    binding.valueTime.text = LocalNotificationPreference.getLocalNotificationTime(context, type.key)
                    binding.valueMessage.text = LocalNotificationPreference.getDietWeekMessage(context)
                }
                LocalNotificationType.RECORD_EMA -> {
                    binding.switchView.text = context.getString(R.string.push_ema)
                    binding.description.text = context.getString(R.string.push_description_ema)
                    binding.valueMessage.text = LocalNotificationPreference.getRecordEmaMessage(context)
                }
            }
        }


        /**
         * A partial bind changes one text view and leaves the switch and visibility as they are. A
         * payload string matching none of the constants changes nothing.
         */
        fun bind(position: Int, payload: String) {
            val context = itemView.context
            val type = items[position]
            when (payload) {
                PAYLOAD_TIME -> {
                    val time = LocalNotificationPreference.getLocalNotificationTime(context, type.key)
                    binding.valueTime.text = time
                }
                PAYLOAD_DAY -> {
                    val day = LocalNotificationPreference.getReminderDay(context, type.key)
                    binding.valueDay.text = context.getString(R.string.push_settings_format_days_ago, day)
                }
                PAYLOAD_MESSAGE -> {
                   // Uses the same type-to-message mapping as the full bind, so a change to one
                   // should be made in the other.
                   val message = when (type) {
                       LocalNotificationType.PERIOD -> LocalNotificationPreference.getPushPeriodMessage(context)
                       LocalNotificationType.OVULATION -> LocalNotificationPreference.getPushOvulationMessage(context)
                       LocalNotificationType.RECORD_DAILY_BODY_TEMPERATURE -> LocalNotificationPreference.getForgotToEditTemperatureMessage(context)
                       LocalNotificationType.RECORD_DAILY_WEIGHT -> LocalNotificationPreference.getForgotToEditWeightMessage(context)
                       LocalNotificationType.RECORD_PERIOD -> LocalNotificationPreference.getForgotToRecordPeriodMessage(context)
                       LocalNotificationType.DIET_WEEK -> LocalNotificationPreference.getDietWeekMessage(context)
                       LocalNotificationType.RECORD_EMA -> LocalNotificationPreference.getRecordEmaMessage(context)
                    }
                    binding.valueMessage.text = message
                }
            }
        }

        /**
         * Sets only the time text, from the value stored under prefKey.
         */
        private fun applyPrefValues(binding: ItemNotificationBinding, context: Context, prefKey: String) {
            val time = LocalNotificationPreference.getLocalNotificationTime(context, prefKey)
            binding.valueTime.text = time
        }

        /**
         * GONE rather than INVISIBLE, so hidden rows take no space.
         */
        private fun convertVisibility(notificationEnabled: Boolean): Int {
            return if (notificationEnabled) View.VISIBLE else View.GONE
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_notification, parent, false)
        return ViewHolder(view)
    }

    /**
     * The count always equals the seven listed types.
     */
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    /**
     * An empty payload list means a full rebind was asked for, either on first display or by
     * notifyItemChanged with no payload. Otherwise only the first payload is used, cast to String;
     * the apply...Changed methods only ever send one of the three constants.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            holder.bind(position)
        } else {
            holder.bind(position, payloads[0] as String)
        }
    }
}
