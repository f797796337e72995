/*
 * Prompts for member registration. The toolbar's left button pops this screen from the parent back
 * stack, and the registration button opens a fixed registration page in a new web window through
 * TransitionHelper. The binding exists only between onCreateView and onDestroyView.
 */
package com.melvetra.welfem.view.timeline

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.melvetra.welfem.databinding.FragmentMissionAccountRegistrationBinding
import com.melvetra.welfem.setOnSingleClickListener
import com.melvetra.welfem.util.TransitionHelper

class TimelineAccountRegistrationFragment : Fragment() {
    private var _binding: FragmentMissionAccountRegistrationBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentMissionAccountRegistrationBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.toolbar.setOnLeftButtonClickListener { closeScreen() }

        binding.memberRegistrationButton.setOnSingleClickListener {
            TransitionHelper.transitionToNewWebWindow(
                requireActivity().supportFragmentManager,
                URL_MEMBER_REGISTRATION,
                false
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference keeps the fragment from holding the destroyed view; any binding
        // access after this point throws.
        _binding = null
    }

    private fun closeScreen() {
        // Pops from parentFragmentManager, the manager that holds this fragment, which returns to
        // the screen beneath it.
        parentFragmentManager.popBackStack()
    }

    companion object {
        private const val URL_MEMBER_REGISTRATION = "https://wv.app.example/registration-notyet.html"

        val TAG = "TimelineAccountRegistrationFragment"
        @JvmStatic
        fun newInstance() = TimelineAccountRegistrationFragment()
    }
}
