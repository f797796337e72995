/*
 * Binds timeline posts into list rows and turns taps into calls on a host-set listener or into
 * like requests. onBindViewHolder fills each row from dataList, hiding empty parts and formatting
 * counts and the posting time. The like button sends a like or unlike through MainViewModel. Its
 * callback updates the stored post and the row's views, then broadcasts the new state locally
 * under UpdateReceiverFragment's action and keys so other screens can follow. The shared
 * apiRunning flag allows one like request at a time across all rows, and addItems and
 * clearDataOnReload change dataList and redraw the whole list.
 */
package com.melvetra.welfem.view.timeline

import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.melvetra.welfem.MainViewModel
import com.melvetra.welfem.R
import com.melvetra.welfem.api.library.model.TimelinePost
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TimelineAdapter(private val context: Context, var dataList: MutableList<TimelinePost>, displayWidthPx: Int, mode: Int, width: Int, private val userId: Int, private val mainViewModel: MainViewModel) : RecyclerView.Adapter<TimelineAdapter.ViewHolder>() {

    /**
     * Callbacks the host supplies through setOnPostClickListener; every call site in this adapter
     * skips the call when no listener is set.
     */
    interface OnPostClickListener {
        fun onMenuButtonClick(userId: Int, postId: Int)
        fun onCommentButtonClick(post: TimelinePost, keyboardShowFlag: Boolean)
        fun onSelectImage(resourcePath: String)
        fun onUserPortfolioOrUsernameClick(userId: Int, userName: String)
    }

    /**
     * Holds the row's views, looked up once when a row is inflated and reused on every later bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById(R.id.title)
        var message: TextView = itemView.findViewById(R.id.message_text)
        var likeBtn: ImageView = itemView.findViewById(R.id.like_btn)
        var commentBtn: ImageView = itemView.findViewById(R.id.comment_btn)
        var categoryView: TextView = itemView.findViewById(R.id.category)
        var likeCountText: TextView = itemView.findViewById(R.id.like_count_text)
        var allCommentShowText: TextView = itemView.findViewById(R.id.all_comment_show_text)
        var commentText: TextView = itemView.findViewById(R.id.comment_text)
        var createAtText: TextView = itemView.findViewById(R.id.created_at)
    }

    /**
     * Set before a like or unlike request and cleared in its callback on success or error; while
     * it is true, like taps on every row are ignored.
     */
    var apiRunning = false

    private var postClickListener: OnPostClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_timeline_page, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val post: TimelinePost = dataList[position]
        var createdDate: SimpleDateFormat
        var sdf: SimpleDateFormat
        var date: Date? = null
        // A null or empty title shows the no_title string instead, so the title view always gets
        // fresh text rather than keeping a recycled row's title.
        if (post.title == null || post.title?.isEmpty() == true) {
            holder.title.setText(R.string.no_title)
        } else {
            holder.title.text = post.title
        }

        // メッセージ存在チェック
        if (post.message == null || post.message == "") {
            holder.message.visibility = View.GONE
        } else {
            holder.message.visibility = View.VISIBLE
            holder.message.text = post.message
        }
        // Like表示チェック
        holder.likeBtn.isSelected = post.likeFlag
        holder.likeCountText.text = formatLikeCount(post.likeCount)
        // カテゴリ設定
        // カテゴリ存在チェック
        if (post.categoryName == null || post.categoryName?.isEmpty() == true) {
            holder.categoryView.visibility = View.GONE
        } else {
            holder.categoryView.text = post.categoryName
            holder.categoryView.visibility = View.VISIBLE
        }
        // コメント数やコメントの表示設定
        if (post.commentCount > 0) {
            holder.allCommentShowText.visibility = View.VISIBLE
        } else {
            holder.allCommentShowText.visibility = View.GONE
        }
        if (post.commentCount > 1) {
            val str = context.getString(R.string.all_comments_show, post.commentCount)
            val ss = SpannableString(str)
            ss.setSpan(UnderlineSpan(), 0, str.length, 0)
            holder.allCommentShowText.text = ss
        } else if (post.commentCount == 1) {
            val str = context.getString(R.string.all_comment_show, post.commentCount)
            val ss = SpannableString(str)
            ss.setSpan(UnderlineSpan(), 0, str.length, 0)
            holder.allCommentShowText.text = ss
        }
        // Reads the post by the holder's current position at click time rather than the bound
        // position, since the row may have moved; row and link both open comments with the
        // keyboard flag false, unlike the comment button, which passes true.
        val listener = View.OnClickListener {
            postClickListener?.onCommentButtonClick(dataList[holder.getAdapterPosition()], false)
        }
        holder.allCommentShowText.setOnClickListener(listener)
        holder.itemView.setOnClickListener(listener)
        // ユーザコメント表示チェック
        holder.commentText.visibility = View.GONE
        // 投稿日設定
        try {
            if (post.postedAt != null && post.postedAt != "") {
                sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ",
                    Locale.US)
                // The pattern's Z expects a numeric offset such as +0000, so a trailing literal Z
                // is rewritten to it before parsing; a parse error is only printed, leaving date
                // null and the shown text empty.
                val postedDt: String = post.postedAt!!.replace("Z$".toRegex(), "+0000")
                date = sdf.parse(postedDt)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // Output shows month and day with Japanese markers and a 24-hour time; the year is not
        // shown.
        createdDate = SimpleDateFormat("MM月dd日HH:mm", Locale.JAPAN)
        var createdAt = ""
        if (date != null) {
            createdAt = createdDate.format(date)
        }
        holder.createAtText.text = createdAt

        holder.likeBtn.setOnClickListener {
        }
        holder.likeBtn.setOnClickListener {
            // The action follows the flag as bound: a liked post is unliked, otherwise liked. The
            // count passed is the one bound to this row, and the callback adds or subtracts one
            // from it.
            if (post.likeFlag) {
                if (!apiRunning) {
                    apiRunning = true
                    deleteLike(holder.adapterPosition, post.postId!!, holder.likeBtn, holder.likeCountText, post.likeCount)
                }
            } else {
                if (!apiRunning) {
                    apiRunning = true
                    postLike(holder.adapterPosition, post.postId!!, holder.likeBtn, holder.likeCountText, post.likeCount)
                }
            }
        }
        // メニュー表示チェック
        // 通報済みの場合は投稿者以外にメニューを表示しない
        holder.itemView.findViewById<View>(R.id.menu_btn).visibility = if (post.reportReason != null && userId != post.userId) View.INVISIBLE else View.VISIBLE
        holder.itemView.findViewById<View>(R.id.menu_btn).setOnClickListener { v ->
            if (postClickListener != null) {
                postClickListener!!.onMenuButtonClick(post.userId, post.postId!!)
            }
        }
        holder.commentBtn.setOnClickListener { v ->
            if (postClickListener != null) {
                postClickListener!!.onCommentButtonClick(dataList[holder.getAdapterPosition()], true)
            }
        }
    }

    /**
     * Copies the current list, appends, and swaps the copy in, so a list held outside the adapter
     * is left unchanged; the full redraw rebinds every row.
     */
    fun addItems(newItems: List<TimelinePost>) {
        val newPosts: MutableList<TimelinePost> = ArrayList(dataList)
        newPosts.addAll(newItems)
        dataList = newPosts
        notifyDataSetChanged()
    }

    /**
     * Empties the current list in place and tells the RecyclerView, so no row outlives its data.
     */
    private fun formatLikeCount(count: Int): String =
        context.getString(if (count > 1) R.string.likes_count else R.string.like_count, count)

    /**
     * Unlike addItems, this clears the existing list object, so any outside reference to it is
     * emptied too.
     */
    fun clearDataOnReload() {
        dataList.clear()
        notifyDataSetChanged()
    }

    /**
     * タイムライン投稿にライクする
     *
     * @param position
     * @param postId
     */
    private fun postLike(position: Int, postId: Int, likeBtn: ImageView, likeCountText: TextView, likeCount: Int) {
        // On success, with a bound count of 4, the stored post becomes liked with 5 and the row
        // text uses the plural string; the same values are broadcast as ACTION_LIKE. On error the
        // button is reset to unselected and a network error toast is shown. apiRunning is cleared
        // in both cases.
        mainViewModel.postTimelinePostLike(context, postId) { errorInfo ->
            if (errorInfo == null) {
                val currentLikeCount = likeCount + 1
                val updatedPost = dataList[position]
                updatedPost.likeCount = currentLikeCount
                updatedPost.likeFlag = true
                dataList[position] = updatedPost
                likeBtn.isSelected = true
                likeCountText.text = formatLikeCount(currentLikeCount)
                val updateIntent = Intent(UpdateReceiverFragment.ACTION_LIKE)
                updateIntent.putExtra(UpdateReceiverFragment.KEY_POST_ID, postId)
                updateIntent.putExtra(UpdateReceiverFragment.KEY_LIKE_FLAG, true)
                updateIntent.putExtra(UpdateReceiverFragment.KEY_LIKE_COUNT, currentLikeCount)
                LocalBroadcastManager.getInstance(context).sendBroadcast(updateIntent)
            } else {
                likeBtn.isSelected = false
                Toast.makeText(context, context.getString(R.string.network_error_message), Toast.LENGTH_SHORT).show()
            }
            apiRunning = false
        }
    }

    /**
     * タイムライン投稿のライクを削除する
     *
     * @param position
     * @param postId
     */
    private fun deleteLike(position: Int, postId: Int, likeBtn: ImageView, likeCountText: TextView, likeCount: Int) {
        // Mirrors postLike: success stores the post as unliked with one fewer like, so 2 becomes 1
        // and the text switches to the singular string; on error the button is set back to
        // selected.
        mainViewModel.postTimelinePostLikeDelete(context, postId) { errorInfo ->
            if (errorInfo == null) {
                val currentLikeCount = likeCount - 1
                val updatedPost = dataList[position]
                updatedPost.likeCount = currentLikeCount
                updatedPost.likeFlag = false
                dataList[position] = updatedPost
                likeBtn.isSelected = false
                likeCountText.text = formatLikeCount(currentLikeCount)
                val updateIntent = Intent(UpdateReceiverFragment.ACTION_LIKE)
                updateIntent.putExtra(UpdateReceiverFragment.KEY_POST_ID, postId)
                updateIntent.putExtra(UpdateReceiverFragment.KEY_LIKE_FLAG, false)
                updateIntent.putExtra(UpdateReceiverFragment.KEY_LIKE_COUNT, currentLikeCount)
                LocalBroadcastManager.getInstance(context).sendBroadcast(updateIntent)
            } else {
                likeBtn.isSelected = true
                Toast.makeText(context, context.getString(R.string.network_error_message), Toast.LENGTH_SHORT).show()
            }
            apiRunning = false
        }
    }

    /**
     * Row count comes straight from dataList, so it changes as soon as the list is cleared or
     * swapped.
     */
    override fun getItemCount(): Int {
        return dataList.size
    }

    fun setOnPostClickListener(listener: OnPostClickListener?) {
        postClickListener = listener
    }

}
