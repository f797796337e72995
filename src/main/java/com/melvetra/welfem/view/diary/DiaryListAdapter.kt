/*
 * Shows diaries grouped under date headers, rendering each group as a row that holds a nested
 * DiaryItemListAdapter. Groups are matched only by their header string. addDiaries merges loaded
 * pages, addNewDiary puts one entry at the top, and updateDiaryContent replaces one entry's text.
 * Each of these changes a group's data list and then notifies the adapter, and the rebind builds a
 * new inner adapter from the changed data.
 */
package com.melvetra.welfem.view.diary

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melvetra.welfem.R
import com.melvetra.welfem.api.library.model.Diary
import com.melvetra.welfem.api.library.model.DiaryView
import com.melvetra.welfem.databinding.DiaryItemListBinding

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DiaryListAdapter(
    context: Context,
    list: List<DiaryView>,
    private val diaryClickListener: DiaryItemListAdapter.OnDiaryClickListener
) : RecyclerView.Adapter<DiaryListAdapter.DiaryViewHolder>() {

    private val _items: MutableList<DiaryView> = list.toMutableList()
    private val items: List<DiaryView> get() = _items

    inner class DiaryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = DiaryItemListBinding.bind(itemView)

        fun bind(position: Int) {
            val diaryView = items[position]
            binding.diaryDateTextView.text = diaryView.header
            // Every bind makes a new layout manager and inner adapter, because the inner adapter
            // copies the data; rebinding is how changes reach the screen.
            binding.diaryItemRecyclerView.layoutManager = LinearLayoutManager(itemView.context)
            binding.diaryItemRecyclerView.adapter =
                DiaryItemListAdapter(itemView.context, diaryView.data, diaryClickListener)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): DiaryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.diary_item_list, parent, false)
        return DiaryViewHolder(view)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: DiaryViewHolder, position: Int) {
        holder.bind(position)
    }

    fun addDiaries(newDiaries: List<DiaryView>) {
        newDiaries.forEach { newDiaryView ->
            val existingDiaryView = _items.find { it.header == newDiaryView.header }
            if (existingDiaryView != null) {
                val existingDiaryIds = existingDiaryView.data?.map { it.id } ?: emptyList()
                val newDiaries = newDiaryView.data?.filter { it.id !in existingDiaryIds } ?: emptyList()
                existingDiaryView.data?.addAll(newDiaries)
            } else {
                _items.add(newDiaryView)
            }
        }
        // A merge can touch any row, so the whole list is refreshed.
        notifyDataSetChanged()
    }

    fun addNewDiary(newDiary: Diary, completionCallBack: () -> Unit) {
        val diaryDate = getDateFromTimestamp(newDiary.timestamp)

        // A diary from an existing header's day goes to the top of that group. Otherwise it starts
        // a new group at position 0.
        val existingDiaryView = items.firstOrNull { it.header == diaryDate }

        if (existingDiaryView != null) {
            existingDiaryView.data?.add(0, newDiary)
            val positionToUpdate = items.indexOf(existingDiaryView)
            notifyItemChanged(positionToUpdate)
        } else {
            val newDiaryView = DiaryView(header = diaryDate, data = mutableListOf(newDiary))
            _items.add(0, newDiaryView)
            notifyItemInserted(0)
        }
        completionCallBack()
    }

    fun updateDiaryContent(diaryId: Int, updatedContent: String) {
        for (diaryView in items) {
            // A null data list gives a null index and is skipped. Only the first match is changed.
            val index = diaryView.data?.indexOfFirst { diary -> diary.id == diaryId }
            if (index == null || index == -1) continue

            val oldDiary = diaryView.data!![index]

            // The entry is swapped for a copy, then its group row is notified so that it rebinds.
            val updatedDiary = oldDiary.copy(contents = updatedContent)
            diaryView.data!![index] = updatedDiary

            notifyItemChanged(items.indexOf(diaryView))
            break
        }
    }

    private fun getDateFromTimestamp(timestamp: Long): String {
        // The header depends on the default locale and time zone. It must match the loaded headers
        // for addNewDiary to find a group.
        val sdf = SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault())
        val date = Date(timestamp * 1000)
        return sdf.format(date)
    }
}
