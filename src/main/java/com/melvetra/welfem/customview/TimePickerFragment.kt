/*
 * Shows a 24-hour time picker that cannot be cancelled. Its title and starting time come from the
 * arguments Bundle written by newInstance. Done formats the picked time as zero-padded "HH:mm" and
 * passes it to the host resolved in onAttach, together with the tag this fragment was shown under.
 * One host can use that tag to tell several pickers apart. Cancel only dismisses.
 */
package com.melvetra.welfem.customview

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.fragment.app.DialogFragment
import com.melvetra.welfem.databinding.DialogPushTimeBinding
import com.melvetra.welfem.setOnSingleClickListener
import java.util.Locale

class TimePickerFragment: DialogFragment() {

    /**
     * This is public, so a caller can set it directly, but onAttach replaces it whenever the
     * parent fragment or the context implements the interface.
     */
    var pickerInterface: TimePickerInterface? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (parentFragment is TimePickerInterface) {
            pickerInterface = parentFragment as TimePickerInterface
        } else if (context is TimePickerInterface) {
            pickerInterface = context
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = false
        val binding: DialogPushTimeBinding = DialogPushTimeBinding.inflate(layoutInflater)
        arguments?.run {
            binding.dialogTitle.text = getString(ARGS_TITLE)
            // Expects "HH:mm". For example, "07:30" splits into ["07","30"] and sets hour 7 and
            // minute 30. With no time argument, both values fall back to 0. A string without a
            // colon makes get(1) throw, and parts that are not numbers throw
            // NumberFormatException.
            val times = getString(ARGS_TIME)?.split(":")
            binding.timePicker.hour = times?.get(0)?.toInt() ?: 0
            binding.timePicker.minute = times?.get(1)?.toInt() ?: 0
        }
        binding.timePicker.setIs24HourView(true)
        with(binding) {
            cancelAction.setOnSingleClickListener { dismiss() }
            doneAction.setOnSingleClickListener {
                // Locale.US keeps ASCII digits. For example, hour 9 and minute 5 become "09:05".
                val time = String.format(Locale.US, "%02d:%02d", timePicker.hour, timePicker.minute)
                pickerInterface?.onPickTime(time = time, tag = tag)
                dismiss()
            }
        }

        return Dialog(requireContext()).also {
            it.setContentView(binding.root)
            it.window?.apply {
                setBackgroundDrawable(null)
                setLayout(MATCH_PARENT, WRAP_CONTENT)
            }
        }
    }

    interface TimePickerInterface {
        fun onPickTime(time: String, tag: String?)
    }

    companion object {

        private const val ARGS_TIME = "time"
        private const val ARGS_TITLE = "title"

        /**
         * The time string is stored unchanged, so it must already be in the colon form that
         * onCreateDialog parses.
         */
        fun newInstance(title: String, timeString: String): TimePickerFragment = TimePickerFragment().apply {
            arguments = Bundle().apply {
                putString(ARGS_TIME, timeString)
                putString(ARGS_TITLE, title)
            }
        }
    }
}
