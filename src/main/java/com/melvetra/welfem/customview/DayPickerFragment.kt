/*
 * Shows a dialog that cannot be cancelled, where the user picks a day count from 3 to 7 and gets
 * it passed back. newInstance stores the starting day and the title in the fragment arguments.
 * onAttach picks the listener, and onCreateDialog builds the picker from those arguments. On done,
 * the dialog dismisses and hands the picked value and this fragment's tag to the listener, so one
 * listener can tell which shown picker answered.
 */
package com.melvetra.welfem.customview

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.melvetra.welfem.databinding.DialogPushDayBinding
import com.melvetra.welfem.setOnSingleClickListener

class DayPickerFragment : DialogFragment() {

    companion object {
        private const val PICKER_DAY_MIN = 3
        private const val PICKER_DAY_MAX = 7

        private const val ARGS_DAY = "day"
        private const val ARGS_TITLE = "title"

        /**
         * The values go into arguments rather than fields, so onCreateDialog reads them again
         * after the framework recreates the fragment.
         */
        fun newInstance(day: Int, title: String): DayPickerFragment {
            val f = DayPickerFragment()
            val args = Bundle()
            args.putInt(ARGS_DAY, day)
            args.putString(ARGS_TITLE, title)
            f.arguments = args
            return f
        }
    }

    /**
     * This stays null when neither the parent fragment nor the host implements the interface, and
     * then done only dismisses.
     */
    private var pickerInterface: DayPickerInterface? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Prefer the parent fragment as listener, fall back to the hosting context
        if (parentFragment is DayPickerInterface) {
            pickerInterface = parentFragment as DayPickerInterface
        } else if (context is DayPickerInterface) {
            pickerInterface = context
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = false

        val binding: DialogPushDayBinding = DialogPushDayBinding.inflate(layoutInflater)

        val npDay = binding.dayBefore
        val args: Bundle? = arguments

        // The range is set before the value, because NumberPicker fits a value into whatever range
        // is current when the value is assigned.
        npDay.minValue = PICKER_DAY_MIN
        npDay.maxValue = PICKER_DAY_MAX

        // Without arguments, the title and the picker keep their layout defaults within the 3 to 7
        // range.
        args?.let {
            binding.dialogTitle.text = args.getString(ARGS_TITLE)
            npDay.value = args.getInt(ARGS_DAY)
        }

        binding.cancelAction.setOnSingleClickListener {
            dismiss()
        }

        binding.doneAction.setOnSingleClickListener {
            dismiss()
            // The picker view still holds its value after dismiss, so reading it here returns the
            // user's choice.
            pickerInterface?.onPickDay(npDay.value, tag)
        }

        return Dialog(requireContext()).apply {
            setContentView(binding.root)
            window?.apply {
                // Clearing the window background lets the layout's own background show, and the
                // width then spans the screen.
                setBackgroundDrawable(null)
                setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT
                )
            }
        }
    }

    interface DayPickerInterface {
        fun onPickDay(day: Int, tag: String?)
    }
}
