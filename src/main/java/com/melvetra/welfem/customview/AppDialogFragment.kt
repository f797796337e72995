/*
 * Non-cancelable dialog fragment built from arguments. The factory methods pack the title, message
 * and button labels into a Bundle, and onCreateDialog reads them back to fill an inflated layout.
 * A label can be a string resource id, or a plain string for the title and message, and a resource
 * id of 0 means "not set". Clicks on the two buttons go to an AppDialogInterface, which onAttach
 * takes from the parent fragment or the host activity.
 */
package com.melvetra.welfem.customview

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import com.melvetra.welfem.R
import com.melvetra.welfem.databinding.LayoutDialogBinding
import com.melvetra.welfem.setOnSingleClickListener

class AppDialogFragment : DialogFragment() {

    /**
     * Receives button clicks. It stays null when neither the parent fragment nor the activity
     * implements AppDialogInterface, and then clicks do nothing.
     */
    private var dialogInterface: AppDialogInterface? = null

    companion object {

        private const val ARGS_TITLE = "title"
        private const val ARGS_MESSAGE = "message"
        private const val ARGS_TITLE_TEXT = "title_text"
        private const val ARGS_MESSAGE_TEXT = "message_text"
        private const val ARGS_POSITIVE_TEXT = "positive_text"
        private const val ARGS_NEGATIVE_TEXT = "negative_text"
        private const val ARGS_SHOW_CLOSE_ICON = "show_close_icon"


        /**
         * Resource-id variant. Pass 0 for title or message to hide it and 0 for negativeText to
         * hide the negative button; 0 for positiveText labels the positive button with
         * dialog_close.
         */
        @JvmOverloads
        @JvmStatic
        fun newInstance(
            @StringRes title: Int,
            @StringRes message: Int,
            @StringRes positiveText: Int = 0,
            @StringRes negativeText: Int = 0,
            showCloseIcon: Boolean = true
        ): AppDialogFragment {
            val args = Bundle()
            args.putInt(ARGS_TITLE, title)
            args.putInt(ARGS_MESSAGE, message)
            args.putInt(ARGS_POSITIVE_TEXT, positiveText)
            args.putInt(ARGS_NEGATIVE_TEXT, negativeText)
            args.putBoolean(ARGS_SHOW_CLOSE_ICON, showCloseIcon)
            val fragment = AppDialogFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * String variant. It never writes ARGS_TITLE or ARGS_MESSAGE, so getInt returns 0 for them
         * and onCreateDialog falls through to the text keys.
         */
        @JvmOverloads
        @JvmStatic
        fun newInstance(
            title: String,
            message: String,
            @StringRes positiveText: Int = 0,
            @StringRes negativeText: Int = 0,
            showCloseIcon: Boolean = true
        ): AppDialogFragment {
            val args = Bundle()
            args.putString(ARGS_TITLE_TEXT, title)
            args.putString(ARGS_MESSAGE_TEXT, message)
            args.putInt(ARGS_POSITIVE_TEXT, positiveText)
            args.putInt(ARGS_NEGATIVE_TEXT, negativeText)
            args.putBoolean(ARGS_SHOW_CLOSE_ICON, showCloseIcon)
            val fragment = AppDialogFragment()
            fragment.arguments = args
            return fragment
        }

        @JvmStatic
        fun newNetworkErrorTypeInstance(): AppDialogFragment {
            return newInstance(R.string.network_error_title, R.string.network_error_message, R.string.dialog_retry, R.string.dialog_close, true)
        }

        @JvmStatic
        fun newServerErrorTypeInstance(): AppDialogFragment {
            // A title id of 0 with no title text hides the title, and a negative id of 0 hides the
            // negative button, which leaves only the retry button.
            return newInstance(0, R.string.ErrorMessage, R.string.dialog_retry, 0, false)
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        val parent = parentFragment
        // A parent fragment that implements the interface wins over the activity; if neither does,
        // the current value is kept.
        dialogInterface = when {
            parent is AppDialogInterface -> parent
            context is AppDialogInterface -> context
            else -> dialogInterface
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back presses and outside touches don't dismiss the dialog. Neither button handler
        // dismisses it either, so the listener gets the Dialog and must close it.
        isCancelable = false
        val binding: LayoutDialogBinding = DataBindingUtil.inflate(
            requireActivity().layoutInflater, R.layout.layout_dialog, null, false
        )
        // getInt yields 0 both for an explicit 0 and for a missing key, so a title from the String
        // factory reaches the text branch; with neither, the view is GONE.
        if (arguments?.getInt(ARGS_TITLE) == 0) {
            if (arguments?.getString(ARGS_TITLE_TEXT) != null) {
                binding.title.text = arguments?.getString(ARGS_TITLE_TEXT)!!
            } else {
                binding.title.visibility = View.GONE
            }
        } else {
            binding.title.setText(arguments!!.getInt(ARGS_TITLE))
        }

        if (arguments?.getInt(ARGS_MESSAGE) == 0) {
            if (arguments?.getString(ARGS_MESSAGE_TEXT) != null) {
                binding.message.text = arguments?.getString(ARGS_MESSAGE_TEXT)
            } else {
                binding.message.visibility = View.GONE
            }
        } else {
            binding.message.setText(arguments!!.getInt(ARGS_MESSAGE))
        }

        if (arguments?.getInt(ARGS_NEGATIVE_TEXT) == 0) {
            binding.buttonNegative.visibility = View.GONE
        } else {
            binding.buttonNegative.setText(arguments!!.getInt(ARGS_NEGATIVE_TEXT))
            binding.buttonNegative.setOnSingleClickListener {
                dialogInterface?.onClickNegative(requireDialog(), tag)
            }
            binding.buttonNegative.visibility = View.VISIBLE
        }
        // The positive button is always shown; with no label id it reads dialog_close.
        if (arguments?.getInt(ARGS_POSITIVE_TEXT) == 0) {
            binding.buttonPositive.setText(R.string.dialog_close)
        } else {
            binding.buttonPositive.setText(arguments!!.getInt(ARGS_POSITIVE_TEXT))
        }
        binding.buttonPositive.setOnSingleClickListener {
            dialogInterface?.onClickPositive(requireDialog(), tag)
        }
        val dialog = Dialog(requireContext())
        dialog.setContentView(binding.root)
        // A null background removes the window's default background drawable, and MATCH_PARENT
        // makes the content span the full width.
        dialog.window?.let { window ->
            window.setBackgroundDrawable(null)
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
        return dialog
    }

    interface AppDialogInterface {
        fun onClickNegative(dialog: Dialog, tag: String?)
        fun onClickPositive(dialog: Dialog, tag: String?)
        fun onClickClose(dialog: Dialog, tag: String?)
    }
}
