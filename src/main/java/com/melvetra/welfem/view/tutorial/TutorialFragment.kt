/*
 * Hosts the tutorial pager and the buttons around it, in two modes chosen by a boolean argument
 * set in newInstance. When opened from app settings, it slides up and down, shows a close button
 * and hides the next button on the last page, and both close and back pop the back stack.
 * Otherwise back finishes the activity, and next on the last page clears the stored API token and
 * opens the terms page in a web window. The view binding exists only between onCreateView and
 * onDestroyView.
 */
package com.melvetra.welfem.view.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.transition.TransitionInflater
import androidx.viewpager.widget.ViewPager

import com.melvetra.welfem.R
import com.melvetra.welfem.databinding.FragmentTutorialBinding
import com.melvetra.welfem.setOnSingleClickListener
import com.melvetra.welfem.util.AppPreference
import com.melvetra.welfem.util.TransitionHelper

class TutorialFragment : Fragment() {

    companion object {

        private const val ARGS_FROM_APP_SETTINGS = "from_app_settings"

        val TAG = "TutorialFragment"

        @JvmOverloads
        fun newInstance(fromAppSettings: Boolean = false) : TutorialFragment {
            val tutorialFragment = TutorialFragment()

            val data = Bundle()
            data.putBoolean(ARGS_FROM_APP_SETTINGS, fromAppSettings)

            tutorialFragment.arguments = data
            return tutorialFragment
        }
    }

    /**
     * The callback is enabled from the start and registered in onCreate with this fragment as
     * lifecycle owner, so it intercepts back only while the fragment is at least started.
     */
    private val onBackPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            onBackPressed()
        }
    }

    private var _binding: FragmentTutorialBinding? = null
    /**
     * Reading this throws outside the onCreateView to onDestroyView window, where _binding is
     * null.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val activity = requireActivity()
        activity.onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        if (arguments?.getBoolean(ARGS_FROM_APP_SETTINGS) == true) {
            val transitionInflater = TransitionInflater.from(requireContext())

            exitTransition = transitionInflater.inflateTransition(R.transition.slide_down)
            enterTransition = transitionInflater.inflateTransition(R.transition.slide_up)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentTutorialBinding.inflate(inflater)

        val tutorialViewModel = TutorialViewModel(requireContext())
        binding.tutorialViewModel = tutorialViewModel
        // The second argument makes the tabs refresh when the pager's adapter content changes.
        binding.tabLayout.setupWithViewPager(binding.tutorialViewPager, true)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.nextButton.setOnClickListener {
            goToNext()
        }

        binding.buttonForMember.setOnSingleClickListener {
            TransitionHelper.transitionToNewWebWindow(
                parentFragmentManager,
                "https://webview.example/login.html",
                false
            )
        }

        // Everything below applies only in the settings mode; without that flag the close button
        // keeps its layout state and the next button is never hidden.
        if (arguments == null) {
            return
        }

        val showCloseButton: Boolean = requireArguments().getBoolean(ARGS_FROM_APP_SETTINGS)
        if (!showCloseButton) {
            return
        }

        binding.closeButton.visibility = View.VISIBLE
        binding.closeButton.setOnSingleClickListener {
            parentFragmentManager.popBackStack()
        }

        binding.tutorialViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                val adapter = binding.tutorialViewPager.adapter!!

                // With 3 pages, selecting position 2 hides next, and going back to position 1
                // shows it again.
                if (position == adapter.count - 1) {
                    binding.nextButton.visibility = View.GONE
                } else {
                    binding.nextButton.visibility = View.VISIBLE
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun goToNext() {
        val viewPager = binding.tutorialViewPager
        val adapter = viewPager.adapter
        var currentItem = viewPager.currentItem

        if (adapter == null) {
            return
        }

        // Advances one page; on the last page (index count - 1) the terms step runs only when the
        // flag is explicitly false, so missing arguments do nothing.
        if (currentItem < adapter.count - 1) {
            currentItem++
            viewPager.currentItem = currentItem
        } else {
            if (arguments?.getBoolean(ARGS_FROM_APP_SETTINGS) == false) {
                transitionToTermsOfUse()
            }
        }
    }

    private fun onBackPressed() {
        // Missing arguments count as not coming from settings, so back then finishes the whole
        // activity.
        val showCloseButton: Boolean = arguments?.getBoolean(ARGS_FROM_APP_SETTINGS) ?: false
        if (showCloseButton) {
            parentFragmentManager.popBackStack()
        } else {
            requireActivity().finish()
        }
    }

    private fun transitionToTermsOfUse() {
        val context = requireContext()

        AppPreference.setApiToken(context, null)

        TransitionHelper.transitionToNewWebWindow(
            parentFragmentManager,
            "https://webview.example/terms.html",
            false
        )
    }
}
