/*
 * Base RecyclerView holder whose subclasses bind a row by position, refresh favorite state and
 * like count, and may release references.
 */
package com.melvetra.welfem.customview

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class AbsViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    abstract fun bind(position: Int)

    abstract fun updateFavorite(favState: Boolean, totalLike: String)

    open fun clearReference() {}
}
