/*
 * Shows a dialog with a two-column grid of calendar legend entries, each an icon paired with a
 * description, from two parallel resource arrays. onCreateDialog reads the icon array as a
 * TypedArray and passes it with the description strings to LegendAdapter. The adapter copies the
 * resource ids into LegendItem objects in its constructor, so the TypedArray can be recycled right
 * after. Each ViewHolder shows an entry as one text view with the icon drawn on its left.
 */
package com.melvetra.welfem.customview

import android.app.Dialog
import android.content.res.TypedArray
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvetra.welfem.R
import com.melvetra.welfem.databinding.LayoutLegendBinding
import com.melvetra.welfem.setOnSingleClickListener
import com.google.android.material.textview.MaterialTextView

class LegendDialogFragment : DialogFragment() {

    companion object {

        fun newInstance(): LegendDialogFragment {

            return LegendDialogFragment()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The entries are matched by index, so position 2 of the icon array pairs with position 2
        // of the description array.
        val iconArray = resources.obtainTypedArray(R.array.legend_calendar_icon)
        val binding = LayoutLegendBinding.inflate(layoutInflater)

        binding.legend.let {
            it.layoutManager =
                GridLayoutManager(requireContext(), 2)
            // The adapter reads the TypedArray fully while it is being built, before the recycle
            // below.
            it.adapter =
                LegendAdapter(iconArray, resources.getStringArray(R.array.legend_calendar_description))
            // Recycling has to come after the adapter is constructed, because getResourceId on a
            // recycled TypedArray is no longer valid.
            iconArray.recycle()
        }

        binding.buttonClose.setOnSingleClickListener {
            dismiss()
        }

        return Dialog(requireContext()).apply {
            setContentView(binding.root)
            window?.apply {
                setBackgroundDrawable(null)
                setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT
                )
            }
        }
    }

    data class LegendItem(val iconResId: Int, val description: String)

    /**
     * The adapter is an inner class so it can use the fragment's layoutInflater in
     * onCreateViewHolder.
     */
    inner class LegendAdapter(icons: TypedArray, descriptions: Array<String>) :
        RecyclerView.Adapter<ViewHolder>() {
        /**
         * The description array sets the item count, and an entry whose icon slot holds no
         * resource gets the default 0.
         */
        private val items: List<LegendItem> = descriptions.mapIndexed { index, description ->
            LegendItem(icons.getResourceId(index, 0), description)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = layoutInflater.inflate(R.layout.item_legend, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]
            holder.bind(item)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val legend: MaterialTextView = itemView.findViewById(R.id.name)

        fun bind(item: LegendItem) {
            // Passing 0 for a side means no drawable there, so an item with iconResId 0 shows its
            // text without an icon.
            legend.setCompoundDrawablesWithIntrinsicBounds(item.iconResId, 0, 0, 0)
            legend.text = item.description
        }
    }
}
