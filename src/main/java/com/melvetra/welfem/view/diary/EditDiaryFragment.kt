/*
 * A one-screen diary editor. Without arguments it creates a diary; with a diary id it first loads
 * that diary's text and time through DiaryViewModel, then updates it. On success, save posts
 * EventBus events carrying the saved diary so the list can change without refetching, and then
 * pops this screen. On failure it re-enables the button and shows a toast.
 */
package com.melvetra.welfem.view.diary

import android.os.Bundle
import android.transition.TransitionInflater
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.melvetra.welfem.R
import com.melvetra.welfem.api.library.model.Diary
import com.melvetra.welfem.databinding.FragmentEditDiaryBinding
import com.melvetra.welfem.event.DiaryAddedEvent
import com.melvetra.welfem.event.DiaryEvent
import com.melvetra.welfem.hideKeyboard
import com.melvetra.welfem.setOnSingleClickListener
import org.greenrobot.eventbus.EventBus

/**
 * Writes a new diary, or with a diary id loads that diary and saves its new text. A blank text is
 * not saved: the save button does nothing until there is text.
 */
class EditDiaryFragment : Fragment() {
    companion object {
        val TAG: String = EditDiaryFragment::class.java.simpleName
        private const val KEY_DIARY_ID = "key_diary_id"

        @JvmStatic
        fun newInstance() = EditDiaryFragment()

        @JvmStatic
        fun newInstance(diaryId: Int) = EditDiaryFragment().apply {
            arguments = Bundle().apply { putInt(KEY_DIARY_ID, diaryId) }
        }
    }

    private val diaryViewModel: DiaryViewModel by viewModels()
    private var _binding: FragmentEditDiaryBinding? = null
    private val binding get() = _binding!!

    private var diaryId: Int? = null
    // The loaded diary's time, kept on update so the diary stays under its day.
    private var timestamp: Long? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt would give 0 for a missing key, so the key is checked first; a null diaryId is
        // what marks a new diary.
        diaryId = arguments?.takeIf { it.containsKey(KEY_DIARY_ID) }?.getInt(KEY_DIARY_ID)

        val inflater = TransitionInflater.from(requireContext())
        enterTransition = inflater.inflateTransition(R.transition.slide_up)
        exitTransition = inflater.inflateTransition(R.transition.slide_down)

        // The callback is bound to this fragment's lifecycle, so system back closes only this
        // screen, and the callback goes away with the fragment.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                closeScreen()
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentEditDiaryBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.toolbar.setLeftButtonIcon(R.drawable.ic_close)
        binding.toolbar.setOnLeftButtonClickListener {
            closeScreen()
        }
        binding.saveButton.setOnSingleClickListener { save() }

        // The load reply may arrive after onDestroyView, which is why it writes through _binding.
        // If the reply has no data, the text field stays empty.
        diaryId?.let { id ->
            diaryViewModel.fetchDiary(requireContext(), id) { response ->
                response.data?.let { diary ->
                    timestamp = diary.timestamp
                    _binding?.editDiary?.setText(diary.contents)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun save() {
        val contents = binding.editDiary.text.toString()
        if (contents.isBlank()) return
        hideKeyboard()
        // The button is disabled before the request so a second tap cannot send twice. Only
        // onSaveFailed turns it back on, since a successful save leaves the screen.
        binding.saveButton.isEnabled = false
        val id = diaryId
        if (id == null) {
            // The server keeps diary times in epoch seconds.
            val time = System.currentTimeMillis() / 1000
            diaryViewModel.addDiary(requireContext(), contents, time) { response ->
                val added = response.data
                if (added == null) {
                    onSaveFailed()
                } else {
                    // Both events are posted before closeScreen; the DiaryEvent carries the
                    // server-assigned id together with the text and time kept here.
                    EventBus.getDefault().post(DiaryAddedEvent())
                    EventBus.getDefault().post(DiaryEvent(DiaryEvent.DIARY_ADD, Diary(added.id, contents, time)))
                    closeScreen()
                }
            }
        } else {
            // timestamp is still null if the load has not answered yet, and the save then stamps
            // the current time.
            val time = timestamp ?: (System.currentTimeMillis() / 1000)
            // updateDiary's callback gets an error, which is null on success.
            diaryViewModel.updateDiary(requireContext(), id, contents, time) { error ->
                if (error != null) {
                    onSaveFailed()
                } else {
                    EventBus.getDefault().post(DiaryEvent(DiaryEvent.DIARY_UPDATE, Diary(id, contents, time)))
                    closeScreen()
                }
            }
        }
    }

    private fun onSaveFailed() {
        // By the time a save fails, the view or the context may be gone, so both are reached
        // nullably.
        _binding?.saveButton?.isEnabled = true
        context?.let { Toast.makeText(it, R.string.network_error, Toast.LENGTH_SHORT).show() }
    }

    private fun closeScreen() {
        // Closes through the back stack of the manager holding this fragment. It is used by the
        // toolbar close button, system back and both kinds of successful save.
        parentFragmentManager.popBackStack()
    }
}
