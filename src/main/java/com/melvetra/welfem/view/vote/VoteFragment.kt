/*
 * Builds the vote screen from its arguments through to the results. It reads the vote from the
 * arguments Bundle, asks the view model for the answer list, and redraws the title, question and
 * list from the view model's LiveData. A tapped row sends its answer and row position to the view
 * model. The reply marks the vote as sent in the activity-wide model and replaces the adapter with
 * a results adapter. An empty list or an empty reply shows the network error dialog.
 */
package com.melvetra.welfem.view.vote

import android.os.Bundle
import android.transition.TransitionInflater
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.melvetra.welfem.MainViewModel
import com.melvetra.welfem.R
import com.melvetra.welfem.api.library.model.Answer
import com.melvetra.welfem.api.library.model.VoteInfo
import com.melvetra.welfem.customview.AppDialogFragment
import com.melvetra.welfem.databinding.FragmentVoteBinding
import kotlinx.serialization.json.Json

/**
 * Shows a vote's answers, sends the chosen one, then redraws the list with results. The list and
 * the results come from this screen's view model.
 */
class VoteFragment: Fragment() {

    /**
     * Decoded again from the arguments on each read; null when the fragment came from the
     * no-argument newInstance or was given a null vote.
     */
    internal val voteInfo: VoteInfo?
        get() = arguments?.getString(ARGS_VOTE_INFO)?.let { Json.decodeFromString(VoteInfo.serializer(), it) }
    /**
     * Scoped to this fragment, so the loaded list and the results outlive its view and can be read
     * back after voting, and a vote screen opened again starts without the last one's results.
     */
    internal val voteModel : VoteViewModel by viewModels()

    private var _binding: FragmentVoteBinding? = null
    /**
     * Throws if read before onCreateView has set _binding.
     */
    private val binding get() = _binding!!
    /**
     * Shared with the activity, so the send-complete flag set below can be seen outside this
     * fragment.
     */
    private val mainViewModel : MainViewModel by activityViewModels()

    companion object {
        val TAG = VoteFragment::class.java.simpleName
        private const val ARGS_VOTE_INFO = "ARGS_VOTE_INFO"

        @JvmStatic
        fun newInstance(voteInfo: VoteInfo?) : VoteFragment {
            val fragment = VoteFragment()
            // Kept in the arguments Bundle, so a fragment the system recreates asks for the same vote.
            fragment.arguments = Bundle().apply {
                voteInfo?.let { putString(ARGS_VOTE_INFO, Json.encodeToString(VoteInfo.serializer(), it)) }
            }
            return fragment
        }

        // No arguments are set, so voteInfo is null for a fragment made this way.
        @JvmStatic
        fun newInstance() : VoteFragment = VoteFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val inflater = TransitionInflater.from(requireContext())
        enterTransition = inflater.inflateTransition(R.transition.slide_up)
        exitTransition = inflater.inflateTransition(R.transition.slide_down)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentVoteBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.toolbar.setLeftButtonIcon(R.drawable.ic_close)
        binding.toolbar.setOnLeftButtonClickListener {
            closeScreen()
        }

        voteModel.title.observe(viewLifecycleOwner) {
            binding.toolbar.setCustomTitle(voteModel.title.value.toString())
        }

        voteModel.question.observe(viewLifecycleOwner) {
            binding.voteTextView.text = voteModel.question.value.toString()
        }

        //投票リスト
        voteModel.voteData.observe(viewLifecycleOwner) {
            if(it.isEmpty()) {
                closeScreen()
                // Shown on the activity's manager rather than this fragment's, since this fragment
                // has just been popped.
                val errDialog = AppDialogFragment.newInstance(0, R.string.network_error, 0,0,true)
                errDialog.show(requireActivity().supportFragmentManager, null)
            } else {
                if(it != null) {
                    binding.voteListRecyclerView.layoutManager = LinearLayoutManager(requireContext())
                    // An empty result list with selectPosition -1 puts the adapter in its unvoted
                    // state, where rows take clicks and show no percentages.
                    val adapter = VoteListAdapter(requireContext(), it, emptyList(), -1, 0)
                    binding.voteListRecyclerView.adapter = adapter
                    adapter.setOnAnswerCellClickListener(object : VoteListAdapter.OnAnswerCellClickListener{
                        override fun onItemClick(
                            holder: VoteListAdapter.VoteViewHolder,
                            answer: Answer
                        ) {
                            // The row position goes to the model with the answer; the results
                            // adapter later reads voteModel.selectPosition to highlight the chosen
                            // row.
                            voteModel.sendVote(requireContext(), answer, voteInfo, holder.adapterPosition)
                        }
                    })
                }
            }
        }

        //投票得票
        voteModel.sendVoteData.observe(viewLifecycleOwner) {
            // A null reply is ignored, an empty one is a failure, and anything else is shown as
            // results.
            if(it != null) {
                if (it.isEmpty()) {
                    val errDialog = AppDialogFragment.newInstance(0, R.string.network_error, 0,0,true)
                    errDialog.show(requireActivity().supportFragmentManager, null)
                } else {
                    mainViewModel.setSendVoteCompleteFlg(true)

                    //保存されたvoteDataリストからgetする
                    val adapter = voteModel.voteData.value?.let { voteData ->
                        VoteListAdapter(requireContext(), voteData, it, voteModel.selectPosition, voteModel.totalVote)
                    }
                    binding.voteListRecyclerView.adapter = adapter
                }
            }
        }

        // Called after all observers are registered, so the loaded data reaches them.
        voteModel.getVoteList(requireContext(), voteInfo)
    }

    /**
     * 画面を閉じる
     */
    private fun closeScreen() {
        parentFragmentManager.popBackStack()
    }

}
