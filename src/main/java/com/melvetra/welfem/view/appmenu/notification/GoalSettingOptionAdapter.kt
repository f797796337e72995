/*
 * Shows each GoalSettingMode as a radio button row and keeps a single selection by tracking one
 * selected position inside the adapter. A click stores that row's position and rebinds every row
 * so only that row stays checked. It then passes the mode's modeValue to the caller. setMode lets
 * the caller move the selection from outside, for example to undo a failed change.
 */
package com.melvetra.welfem.view.appmenu.notification

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.melvetra.welfem.R
import com.melvetra.welfem.api.library.model.MemberStatus.GoalSettingMode

class GoalSettingOptionAdapter(
    private val options: List<GoalSettingMode>,
    private val selectedOption: Int,
    private val onOptionSelected: (Int) -> Unit
) : RecyclerView.Adapter<GoalSettingOptionAdapter.OptionViewHolder>() {

    /**
     * Is -1 when no modeValue matches, so no row is checked. For example, modeValues 1 and 2 with
     * selectedOption 2 give 1.
     */
    private var selectedPosition: Int = options.indexOfFirst { it.modeValue == selectedOption }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_goal_option, parent, false)
        return OptionViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        holder.bind(options[position], position)
    }

    override fun getItemCount(): Int = options.size

    fun setMode(mode: Int) {
        selectedPosition = options.indexOfFirst { it.modeValue == mode }
        notifyDataSetChanged()
    }

    inner class OptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val radioButton: RadioButton = itemView.findViewById(R.id.option_button)

        fun bind(option: GoalSettingMode, position: Int) {
            radioButton.text = option.description
            radioButton.isChecked = (position == selectedPosition)

            radioButton.setOnClickListener {
                // Reads the holder's position at the time of the click rather than the position it
                // was bound with.
                selectedPosition = adapterPosition
                notifyDataSetChanged()
                onOptionSelected(options[selectedPosition].modeValue)
            }
        }
    }
}
