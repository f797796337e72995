/*
 * Base fragment that listens for local broadcasts about timeline changes and hands each one to an
 * abstract method the subclass implements. The receiver is registered in onAttach and removed in
 * onDetach. Each action is read with -1 as the missing-id marker, and a message without a valid id
 * does nothing. An ACTION_UPDATE only sets mUpdateFlag and calls onReceiveUpdate; updateTask runs
 * later, once, when execUpdate sees the flag, as when the page becomes visible.
 */
package com.melvetra.welfem.view.timeline

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager

abstract class UpdateReceiverFragment : NestedFragment() {

    companion object {
        // ブロードキャストアクション
        const val ACTION_UPDATE = "action_update"
        const val ACTION_POST_DELETE = "action_post_delete"
        const val ACTION_LIKE = "action_like"
        const val ACTION_BOOKMARK = "action_bookmark"
        const val ACTION_COMMENT = "action_comment"
        const val ACTION_BLOCK = "action_block"
        const val ACTION_BADGE = "action_badge"

        // ブロードキャスト内のパラメータ
        const val KEY_POST_ID = "key_post_id"
        const val KEY_LIKE_FLAG = "key_like_flag"
        const val KEY_LIKE_COUNT = "key_like_count"
        const val KEY_COMMENT_COUNT = "key_comment_count"
        const val KEY_SPOT_COUNT = "key_spot_count"
        const val KEY_BOOKMARK_FLAG = "key_bookmark_flag"
        const val KEY_USER_ID = "key_user_id"
        const val KEY_COMMENT_USER_NAME = "key_comment_user_name"
        const val KEY_COMMENT_MESSAGE = "key_comment_message"
    }

    protected var receiver: BroadcastReceiver? = null
    /**
     * True while an update is pending; execUpdate clears it before calling updateTask, so repeated
     * calls run the task once per update received.
     */
    protected var mUpdateFlag = false

    /*
     * ローカルブロードキャストレシーバ
     * 実装クラス側でリストなどを更新する。
     */
    protected inner class UpdateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast with no action is dropped; bookmark and badge actions pass the filter
            // but lead to no call.
            val action = intent.action ?: return
            when (action) {
                ACTION_UPDATE -> {
                    mUpdateFlag = true
                    onReceiveUpdate()
                }
                ACTION_POST_DELETE -> {
                    val postId = intent.getIntExtra(KEY_POST_ID, -1)
                    if (postId != -1) {
                        execPostDelete(postId)
                    }
                }
                ACTION_LIKE -> {
                    val receivedPostId = intent.getIntExtra(KEY_POST_ID, -1)
                    val likeFlag = intent.getBooleanExtra(KEY_LIKE_FLAG, false)
                    // A missing flag or count defaults to false and 0; only the post id is
                    // checked.
                    val likeCount = intent.getIntExtra(KEY_LIKE_COUNT, 0)
                    if (receivedPostId != -1) {
                        execLike(receivedPostId, likeFlag, likeCount)
                    }
                }
                ACTION_COMMENT -> {
                    val postId = intent.getIntExtra(KEY_POST_ID, -1)
                    val userName = intent.getStringExtra(KEY_COMMENT_USER_NAME)
                    val comment = intent.getStringExtra(KEY_COMMENT_MESSAGE)
                    val commentCount = intent.getIntExtra(KEY_COMMENT_COUNT, 0)
                    if (postId != -1) {
                        execComment(postId, userName, comment, commentCount)
                    }
                }
                ACTION_BOOKMARK -> {}
                ACTION_BLOCK -> {
                    val blockUserId = intent.getIntExtra(KEY_USER_ID, -1)
                    if (blockUserId != -1) {
                        execBlock(blockUserId)
                    }
                }
                ACTION_BADGE -> {}
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this fragment instance, and so its receiver field, across configuration changes.
        retainInstance = true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The null check prevents a second registration if onAttach runs again while a receiver is
        // still registered.
        if (receiver == null) {
            val intentFilter = IntentFilter(ACTION_UPDATE).apply {
                addAction(ACTION_POST_DELETE)
                addAction(ACTION_LIKE)
                addAction(ACTION_BOOKMARK)
                addAction(ACTION_COMMENT)
                addAction(ACTION_BLOCK)
                addAction(ACTION_BADGE)
            }
            receiver = UpdateReceiver()
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver!!, intentFilter)
        }
    }

    override fun onDetach() {
        super.onDetach()
        if (context != null && receiver != null) {
            // Unregisters before clearing the field, so the next onAttach registers a fresh
            // receiver.
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiver!!)
            receiver = null
        }
    }

    /**
     * A pager page coming into view runs the update another tab's change left pending.
     */
    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) execUpdate()
    }

    /**
     * Subclasses may call this as well; it does nothing unless an update is pending.
     */
    fun execUpdate() {
        if (mUpdateFlag) {
            mUpdateFlag = false
            updateTask()
        }
    }

    protected open fun onReceiveUpdate() {}
    abstract fun execPostDelete(postId: Int)
    abstract fun execLike(postId: Int, likeFlag: Boolean, likeCount: Int)
    abstract fun execFavorite(spotId: Int, favoriteState: Boolean)
    abstract fun execBlock(userId: Int)
    abstract fun execComment(postId: Int, userName: String?, message: String?, commentCount: Int)
    abstract fun execBadgeUpdate(badgeCount: Int)
    abstract fun updateTask()
    /**
     * Lets a subclass mark or cancel a pending update without a broadcast.
     */
    protected fun setUpdateFlag(update: Boolean) {
        mUpdateFlag = update
    }
}
