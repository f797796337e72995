/*
 * Lists the diary entries of one group, showing each entry's time as HH:mm next to its contents.
 * The adapter keeps its own mutable copy of the list it is given, so later changes to the caller's
 * list only appear once a new adapter is built. Each bound row sends taps to the
 * OnDiaryClickListener with that row's Diary.
 */
package com.melvetra.welfem.view.diary

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melvetra.welfem.R
import com.melvetra.welfem.api.library.model.Diary
import com.melvetra.welfem.databinding.DiaryItemBinding

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DiaryItemListAdapter(
    context: Context,
    list: List<Diary>?,
    private val listener: OnDiaryClickListener
) : RecyclerView.Adapter<DiaryItemListAdapter.DiaryItemViewHolder>() {

    interface OnDiaryClickListener {
        fun onDiaryClick(diary: Diary)
    }

    private var _items: MutableList<Diary>? = list?.toMutableList()
    private val items: List<Diary> get() = _items!!

    inner class DiaryItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = DiaryItemBinding.bind(itemView)

        fun bind(position: Int) {
            // A new formatter is made on each bind and uses the device's default locale and time
            // zone.
            val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
            val diary = items[position]

            // The lambda captures the Diary bound to this row, so a tap reports that item.
            itemView.setOnClickListener { listener.onDiaryClick(diary) }
            // Timestamps are in seconds
            binding.diaryTimeTextView.text = sdf.format(Date((diary.timestamp * 1000)))
            binding.diaryContentTextView.text = diary.contents
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): DiaryItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.diary_item, parent, false)
        return DiaryItemViewHolder(view)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: DiaryItemViewHolder, position: Int) {
        holder.bind(position)
    }
}
