/*
 * Shows one row per answer in two modes, chosen by selectPosition. A negative value is the unvoted
 * mode: each row shows its text and forwards clicks to the listener. Zero or more is the results
 * mode: each row also shows the percentage from the matching entry of sendAnswerList, and the
 * chosen row is highlighted.
 */
package com.melvetra.welfem.view.vote

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.melvetra.welfem.R
import com.melvetra.welfem.api.library.model.Answer
import com.melvetra.welfem.databinding.VoteItemBinding

/**
 * In results mode, sendAnswerList is read at the same positions as answerList, so it must have at
 * least as many entries.
 */
class VoteListAdapter(
    private val context: Context,
    private val answerList: List<Answer>,
    private val sendAnswerList: List<Answer>,
    private val selectPosition: Int,
    private val totalVote: Int
) :
    RecyclerView.Adapter<VoteListAdapter.VoteViewHolder>() {

    /**
     * Must be set before any row is clicked in unvoted mode; otherwise the click throws.
     */
    private lateinit var listener : OnAnswerCellClickListener

    interface OnAnswerCellClickListener {
        fun onItemClick(holder: VoteViewHolder, answer: Answer)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VoteViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.vote_item, parent, false)
        return VoteViewHolder(view)
    }

    inner class VoteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        private val binding = VoteItemBinding.bind(itemView)

        fun bind(position: Int) {
            binding.answerTextView.text = answerList[position].answer

            if(selectPosition >= 0){
                binding.percentageLayout.visibility = View.VISIBLE
                // The same value is used for the label and the progress bar, so both always agree.
                val percentage = sendAnswerList[position].getVotePercentage(totalVote)
                binding.percentageTextView.text = percentage.toString()
                binding.voteProgressBar.progress = percentage
                // For example, with selectPosition 2 on four rows, row 2 gets the selected colour
                // and drawable, and rows 0, 1 and 3 get the default ones.
                if(position == selectPosition){
                    binding.answerTextView.setTextColor(ContextCompat.getColor(context, R.color.vote_select_text))
                    binding.voteProgressBar.progressDrawable = ContextCompat.getDrawable(context, R.drawable.vote_progress_selected)
                } else {
                    binding.answerTextView.setTextColor(ContextCompat.getColor(context, R.color.text_black_color))
                    binding.voteProgressBar.progressDrawable = ContextCompat.getDrawable(context, R.drawable.vote_progress)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return answerList.size
    }

    override fun onBindViewHolder(holder: VoteViewHolder, position: Int) {
        holder.bind(position)
        if(selectPosition < 0) {
            //投票に回答済みの場合はクリックさせない
            val answer = answerList[position]
            holder.itemView.setOnClickListener {
                listener.onItemClick(holder, answer)
            }
        }
    }

    fun setOnAnswerCellClickListener(listener: OnAnswerCellClickListener) {
        this.listener = listener
    }
}
