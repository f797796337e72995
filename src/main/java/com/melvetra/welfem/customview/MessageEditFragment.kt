/*
 * Shows a dialog that cannot be cancelled, for editing a notification message. newInstance puts
 * the message, the title and a LocalNotificationType into the arguments. onAttach picks the
 * listener, and onCreateDialog fills the text box and stores the type. On done, the dialog
 * dismisses and passes the edited text, this fragment's tag and the type to the listener.
 */
package com.melvetra.welfem.customview

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.melvetra.welfem.databinding.DialogPushMessageBinding
import com.melvetra.welfem.setOnSingleClickListener
import com.melvetra.welfem.view.appmenu.notification.LocalNotificationType

class MessageEditFragment : DialogFragment() {

    companion object {

        private const val ARGS_MESSAGE = "message"
        private const val ARGS_TITLE = "title"
        private const val ARGS_TYPE = "type"
        /**
         * This lives in the companion, so every instance shares it and it holds the type set by
         * the dialog whose onCreateDialog ran last. It is set only when arguments are present.
         */
        private lateinit var type: LocalNotificationType

        fun newInstance(message: String, title: String, type: LocalNotificationType): MessageEditFragment {
            val f = MessageEditFragment()
            val args = Bundle()
            args.putString(ARGS_MESSAGE, message)
            args.putString(ARGS_TITLE, title)
            // The type is stored as Serializable, which putSerializable requires of
            // LocalNotificationType.
            args.putSerializable(ARGS_TYPE, type)
            f.arguments = args
            return f
        }
    }

    /**
     * This stays null when neither the parent fragment nor the host implements the interface, and
     * then done only dismisses.
     */
    private var messageEditInterface: MessageEditInterface? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Prefer the parent fragment as listener, fall back to the hosting context
        if (parentFragment is MessageEditInterface) {
            messageEditInterface = parentFragment as MessageEditInterface
        } else if (context is MessageEditInterface) {
            messageEditInterface = context
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = false

        val binding: DialogPushMessageBinding = DialogPushMessageBinding.inflate(layoutInflater)
        val args: Bundle? = arguments

        args?.let {
            binding.dialogTitle.text = args.getString(ARGS_TITLE)
            binding.textBox.setText(args.getString(ARGS_MESSAGE))
            // The cast assumes ARGS_TYPE was written by newInstance.
            type = args.getSerializable(ARGS_TYPE) as LocalNotificationType
        }

        binding.setPushMessageCancel.setOnSingleClickListener {
            dismiss()
        }

        binding.setPushMessageDone.setOnSingleClickListener {
            dismiss()
            // The text is read from the edit box at the moment done is tapped, so it includes the
            // user's changes and not the original message.
            messageEditInterface?.onMessageEdit(binding.textBox.text.toString(), tag, type)
        }

        return Dialog(requireContext()).apply {
            setContentView(binding.root)
            window?.apply {
                setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT)
            }
        }
    }

    /**
     * The tag argument is the fragment's tag, which lets one listener handle several edit dialogs.
     */
    interface MessageEditInterface {
        fun onMessageEdit(message: String, tag: String?, type: LocalNotificationType)
    }
}
