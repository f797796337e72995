/*
 * Feeds a RecyclerView of comments. Each row shows the message with the author's name in bold, a
 * reformatted timestamp and a report control that is revealed by swiping. A tap on report stores
 * the comment in selectedComment and passes it to the registered OnClickCommentListener. A later
 * call to updateSelectedComment marks that comment as reported and rebinds its row, which turns
 * off swiping for it. add and addPage copy the list into a new ArrayList before changing it.
 */
package com.melvetra.welfem.view.timeline.comment

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melvetra.welfem.R
import com.melvetra.welfem.api.library.model.Comment
import com.melvetra.welfem.util.LayoutUtility
import com.daimajia.swipe.SimpleSwipeListener
import com.daimajia.swipe.SwipeLayout

import de.hdodenhof.circleimageview.CircleImageView

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Rows whose comment userId equals userId never get swiping.
 */
class CommentAdapter(private val context: Context, private var comments: List<Comment>?, private val userId: Int) : RecyclerView.Adapter<CommentAdapter.ViewHolder>() {

    private var listener: OnClickCommentListener? = null
    /**
     * Either report tap sets this and updateSelectedComment reads it, so it holds only the most
     * recent tap.
     */
    private var selectedComment: Comment? = null

    // 選択されたViewをリストとして保持。
    private val selectedItems = SparseArray<Comment>()

    interface OnClickCommentListener {
        fun onClickReportCommentButton(comment: Comment)
    }

    fun setClickListener(listener: OnClickCommentListener) {
        this.listener = listener
    }

    /**
     * Inserting at index 0 makes the new comment the first row.
     */
    fun add(comment: Comment) {
        val tmpValues = ArrayList<Comment>(comments)
        tmpValues.add(0, comment)
        comments = tmpValues
    }

    /**
     * New comments go after the existing rows, and a null argument throws at the !! below.
     */
    fun addPage(comments: List<Comment>?) {
        val tmpValues = ArrayList<Comment>(this.comments)
        tmpValues.addAll(comments!!)
        this.comments = tmpValues
    }

    /**
     * Does nothing if nothing was tapped or indexOf returns -1. Otherwise the rebind sees
     * reportFlag set and disables swiping and report taps for that row.
     */
    fun updateSelectedComment() {
        selectedComment?.let { comment ->
            val position = comments!!.indexOf(comment)
            if (position != -1) {
                comment.reportFlag = true
                notifyItemChanged(position)
            }
        }
    }

    override fun getItemCount(): Int {
        return comments?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.layout_comment, parent, false)
        // Once per row: a listener added on every bind would pile up on recycled rows.
        return ViewHolder(v).also { it.swipeLayout.addSwipeListener(SimpleSwipeListener()) }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val comment = comments!![position]
        // The highlight is keyed by commentId, so it follows the comment rather than a recycled
        // holder.
        holder.rootView.isSelected = selectedItems[comment.commentId] != null
        holder.message.text = LayoutUtility.titleToBold(context, comment.userName, comment.message)

        // A null, empty or unparseable commentedAt leaves date null, and the row then shows an
        // empty date.
        var date: Date? = null
        try {
            if (comment.commentedAt != null && comment.commentedAt != "") {
                val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US)
                // The Z pattern letter takes only numeric offsets, so a trailing literal Z is
                // rewritten to +0000 before parsing.
                date = sdf.parse(comment.commentedAt!!.replace("Z$".toRegex(), "+0000"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        holder.dateText.text = if (date != null) SimpleDateFormat("MM月dd日HH:mm", Locale.JAPAN).format(date) else ""

        // Comments by userId can never be swiped, and other comments can be swiped until they are
        // reported.
        if (userId == comment.userId) {
            holder.swipeLayout.isSwipeEnabled = false
        } else {
            holder.swipeLayout.isSwipeEnabled = !comment.reportFlag
        }

        // A recycled holder may still be open from its previous row, so each bind closes it
        // without animation.
        holder.swipeLayout.close(false)
        holder.swipeLayout.showMode = SwipeLayout.ShowMode.PullOut

        // The icon and its container get the same handler, so a tap on either one reports the
        // comment, and taps on reported comments are ignored.
        holder.reportButton.setOnClickListener(View.OnClickListener {
            if (comment.reportFlag) {
                return@OnClickListener
            }
            selectedComment = comment
            if (listener != null) {
                listener!!.onClickReportCommentButton(comment)
            }
        })

        holder.reportButtonContainer.setOnClickListener(View.OnClickListener {
            if (comment.reportFlag) {
                return@OnClickListener
            }
            selectedComment = comment
            if (listener != null) {
                listener!!.onClickReportCommentButton(comment)
            }
        })
    }

    class ViewHolder(var rootView: View) : RecyclerView.ViewHolder(rootView) {
        var profileImage: CircleImageView = itemView.findViewById(R.id.profile_image)
        var message: TextView = itemView.findViewById(R.id.message_text)
        var dateText: TextView = itemView.findViewById(R.id.created_at)
        var swipeLayout: SwipeLayout = itemView.findViewById(R.id.swipe_layout)
        var reportButton: ImageView = itemView.findViewById(R.id.report_comment_button)
        var reportButtonContainer: LinearLayout = itemView.findViewById(R.id.report_button_container)

    }
}
