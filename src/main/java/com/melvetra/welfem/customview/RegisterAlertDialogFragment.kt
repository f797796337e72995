/*
 * Shows a dialog that cannot be cancelled and offers a register or a login choice. Each tap goes
 * to a host found in onAttach and then dismisses the dialog. The host must implement the nested
 * interface. If neither the parent fragment nor the activity implements it, taps do nothing, and
 * with cancelling disabled the dialog cannot be closed.
 */
package com.melvetra.welfem.customview

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.fragment.app.DialogFragment
import com.melvetra.welfem.databinding.RegisterAlertDialogBinding
import com.melvetra.welfem.setOnSingleClickListener

class RegisterAlertDialogFragment: DialogFragment() {

    private var alertDialogInterface: RegisterAlertDialogInterface? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment is checked first, so a hosting fragment wins over an activity that
        // also implements the interface.
        if (parentFragment is RegisterAlertDialogInterface) {
            alertDialogInterface = parentFragment as RegisterAlertDialogInterface
        } else if (context is RegisterAlertDialogInterface) {
            alertDialogInterface = context
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val binding: RegisterAlertDialogBinding = RegisterAlertDialogBinding.inflate(requireActivity().layoutInflater)
        with(binding) {
            registerButton.setOnSingleClickListener {
                // dismiss sits inside the null-safe run, so the dialog closes only after a host
                // has received the callback.
                alertDialogInterface?.run {
                    onClickRegister()
                    dismiss()
                }
            }

            loginButton.setOnSingleClickListener {
                alertDialogInterface?.run {
                    onClickLogin()
                    dismiss()
                }
            }
        }

        // The back key and outside touches cannot close the dialog, which leaves the two buttons
        // as the only way out.
        isCancelable = false

        return Dialog(requireContext()).also {
            it.setContentView(binding.root)
            it.window?.apply {
                // Removing the window background lets the inflated layout's own background show,
                // and the layout fills the screen width at content height.
                setBackgroundDrawable(null)
                setLayout(MATCH_PARENT, WRAP_CONTENT)
            }
        }
    }

    interface RegisterAlertDialogInterface {
        fun onClickRegister()
        fun onClickLogin()
    }

    companion object {

        @JvmField
        val TAG: String = RegisterAlertDialogFragment::class.java.simpleName

        @JvmStatic
        fun newInstance() = RegisterAlertDialogFragment()
    }
}
