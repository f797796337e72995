/*
 * Shows the diary list in a RecyclerView fed by DiaryViewModel. The first page arrives through
 * diaryData and rebuilds the adapter; later pages are requested when the last row becomes visible,
 * and they are appended. diaryOffset, isLoading and isLastPage together keep paging from repeating
 * or overlapping requests. EventBus events insert or change single diaries in the existing adapter
 * without a reload.
 */
package com.melvetra.welfem.view.diary

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvetra.welfem.api.library.model.Diary
import com.melvetra.welfem.api.library.model.DiaryView
import com.melvetra.welfem.databinding.FragmentDiaryBinding
import com.melvetra.welfem.event.DiaryEvent
import com.melvetra.welfem.util.TransitionHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The diary tab: the member's diaries grouped by day, newest first, paged as the list scrolls to
 * its end. Adding and editing open EditDiaryFragment, which reports back through DiaryEvent.
 */
class DiaryFragment : Fragment(), DiaryItemListAdapter.OnDiaryClickListener {
    companion object {
        val TAG: String = DiaryFragment::class.java.simpleName

        @JvmStatic
        fun newInstance() = DiaryFragment()
    }

    private val diaryViewModel: DiaryViewModel by viewModels()
    private var _binding: FragmentDiaryBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; callbacks that may run later use _binding
     * instead.
     */
    private val binding get() = _binding!!

    private var adapter: DiaryListAdapter? = null
    // How many diaries are shown, the offset of the next page.
    private var diaryOffset = 0
    private var isLoading = false
    private var isLastPage = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registration lasts from attach to detach, longer than the view, so events can arrive
        // while there is no binding. The isRegistered check avoids registering twice, which
        // EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDetach() {
        super.onDetach()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentDiaryBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val layoutManager = LinearLayoutManager(requireContext())
        binding.diaryListRecyclerView.layoutManager = layoutManager
        binding.diaryListRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // True once the last row is on screen: with 12 rows, last visible position 11 plus
                // 1 equals 12. It fires on every scroll step at the end, so loadMoreDiaries has to
                // filter repeats.
                if (layoutManager.findLastVisibleItemPosition() + 1 == layoutManager.itemCount) {
                    loadMoreDiaries()
                }
            }
        })

        binding.addDiaryButton.setOnClickListener {
            TransitionHelper.transitionToEditDiaryScreen(requireActivity().supportFragmentManager)
        }

        diaryViewModel.diaryData.observe(viewLifecycleOwner) { diaries ->
            diaryOffset = countOf(diaries)
            // Each diaryData value replaces the whole list: the offset is recounted from it, and
            // an empty first page stops paging at once.
            isLastPage = diaries.isEmpty()
            adapter = DiaryListAdapter(requireContext(), diaries, this)
            binding.diaryListRecyclerView.adapter = adapter
        }
        diaryViewModel.fetchDiaryList(requireContext())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Counts diaries, not rows: two days with 3 and 2 diaries give 5, and a day with null data
     * adds 0.
     */
    private fun countOf(diaries: List<DiaryView>) = diaries.sumOf { it.data?.size ?: 0 }

    private fun loadMoreDiaries() {
        // adapter is null until the first page has arrived, so until then there is nothing to
        // append to.
        if (isLoading || isLastPage || adapter == null) return
        isLoading = true
        diaryViewModel.fetchDiaryList(requireContext(), offset = diaryOffset) { diaries ->
            isLoading = false
            isLastPage = diaries.isEmpty()
            diaryOffset += countOf(diaries)
            adapter?.addDiaries(diaries)
        }
    }

    override fun onDiaryClick(diary: Diary) {
        TransitionHelper.transitionToEditDiaryScreen(requireActivity().supportFragmentManager, diary)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DiaryEvent) {
        val diary = event.diary ?: return
        when (event.actionEvent) {
            // The new diary comes before every loaded one, so the offset grows by one; this keeps
            // the next page from returning a diary already shown.
            DiaryEvent.DIARY_ADD -> adapter?.addNewDiary(diary) {
                diaryOffset++
                _binding?.diaryListRecyclerView?.scrollToPosition(0)
            }
            DiaryEvent.DIARY_UPDATE -> adapter?.updateDiaryContent(diary.id, diary.contents)
        }
    }
}
