/*
 * Shows one timeline post with its comments, loads older comments when asked, sends new comments
 * and lets the user report a comment. The post arrives as escaped JSON in the arguments or, when
 * none is given, from the shared MainViewModel. Without a usable post, an error dialog pops the
 * screen before any view is wired. Comment pages come from MainViewModel.getComments twenty at a
 * time, chained by the nextPage token; the first page creates the CommentAdapter that later pages
 * and sent comments are added to. A sent comment is also announced through a local broadcast
 * carrying the new comment count.
 */
package com.melvetra.welfem.view.timeline.comment

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.melvetra.welfem.MainViewModel
import com.melvetra.welfem.R
import com.melvetra.welfem.api.library.model.Comment
import com.melvetra.welfem.api.library.model.TimelinePost
import com.melvetra.welfem.databinding.FragmentCommentBinding
import com.melvetra.welfem.network.ReportReason
import com.melvetra.welfem.util.DialogHelper
import com.melvetra.welfem.util.LayoutUtility
import com.melvetra.welfem.view.timeline.NestedFragment
import com.melvetra.welfem.view.timeline.UpdateReceiverFragment
import com.google.gson.GsonBuilder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CommentFragment : NestedFragment() {

    private val mainViewModel by activityViewModels<MainViewModel>()

    /**
     * Set once in onViewCreated; code after the null check there relies on it, and its
     * commentCount is raised with each comment sent from this screen.
     */
    private var post: TimelinePost? = null
    /**
     * Stays -1 when the arguments carry no user id; it is passed to the adapter and stamped on
     * comments sent from here.
     */
    private var userId = 0

    private val binding get() = _binding!!
    private var _binding: FragmentCommentBinding? = null

    private var adapter: CommentAdapter? = null
    /**
     * Paging token for the next getComments call; null asks for the first page, and it changes
     * only when a response says more pages exist.
     */
    private var nextPage: String? = null
    /**
     * Read from the arguments, then cleared by scrollToBottom on its first run, so the edit box
     * takes focus only once.
     */
    private var focusEditText = false

    /**
     * Show and dismiss are posted through this handler rather than run inline, so they run in the
     * order they were queued.
     */
    private val progressHandler = Handler()
    private var progressDialog: ProgressDialog? = null
    private val progressShow = Runnable { progressDialog?.show() }
    private val progressDismiss = Runnable { dismissProgress() }

    private val backClickListener =
        View.OnClickListener {
            onBackPressed()
        }

    private val postClickListener =
        View.OnClickListener {
            // Whitespace-only text never reaches here while the watcher keeps the button disabled;
            // this guards empty text.
            if (binding.commentEdit.text.isNullOrEmpty()) {
                return@OnClickListener
            }
            val message = binding.commentEdit.text.toString()
            // Both stay disabled until sendComment's callback enables them again, so a second tap
            // cannot send the same text twice.
            binding.commentEdit.isEnabled = false
            binding.commentPostButton.isEnabled = false
            sendComment(message)
        }

    private val loadMoreClickListener =
        View.OnClickListener {
            // Shows the spinner in place of the button while the next page loads; loadData's
            // callback then sets the final state.
            toggleLoadMore(true, true)
            loadData()
        }

    private val scrollToBottom =
        Runnable {
            // Run through scrollView.post, so it scrolls after the new rows are laid out.
            binding.scrollView.fullScroll(View.FOCUS_DOWN)
            if (focusEditText) {
                focusEditText = false
                binding.commentEdit.requestFocus()
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentCommentBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        var data: String? = null
        val arguments = arguments
        if (arguments != null) {
            // Defaults to false, so the keyboard stays hidden unless the caller asked for it.
            focusEditText = arguments.getBoolean(ParamKeyboardShowFlag, false)
            data = arguments.getString(ParamPost)
            if (data != null) {
                // Only @Expose-marked fields are read; the replaces below turn an escaped payload
                // such as {\"a\":1} back into {"a":1} before parsing.
                val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                // エスケープされた JSON を元に戻す
                val json = data.replace("\\\"", "\"").replace("\\\\", "\\")
                Log.d("CommentFragment", "json: $json")
                try {
                    post = gson.fromJson(json, TimelinePost::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // Taken when the arguments hold no post JSON, as with the createInstance overload
                // that has no post parameter.
                post = mainViewModel.timeLinePostData.value
            }

            userId = arguments.getInt(ParamUserId, -1)
        }
        // Stop before wiring any views when there is no usable post, so loadData and sendComment
        // never run against a null post; a JSON parse failure above also ends up here.
        if (post == null || post!!.postId!! < 0) {
            AlertDialog.Builder(requireContext())
                .setTitle("エラー")
                .setMessage(R.string.comment_error)
                .setPositiveButton(R.string.common_close) { dialog, _ ->
                    dialog.dismiss()
                    requireActivity().supportFragmentManager.popBackStack()
                }
                .show()
            return
        }

        // reverseLayout puts the adapter's first item at the bottom, and stackFromEnd fills rows
        // from that bottom edge.
        binding.commentsRecyclerView.layoutManager =
            LinearLayoutManager(view.context).apply {
                reverseLayout = true
                stackFromEnd = true
            }
        binding.messageText.text =
            LayoutUtility.titleToBold(view.context, post!!.userName, post!!.message)
        addPostCreatedDate()
        binding.commentPostButton.setOnClickListener(postClickListener)
        binding.loadMoreButton.setOnClickListener(loadMoreClickListener)

        binding.toolbar.setLeftButtonIcon(R.drawable.ic_close)
        binding.toolbar.setOnLeftButtonClickListener(backClickListener)

        // Starts disabled and dimmed, matching what the text watcher shows for empty text; the
        // watcher takes over from the first edit.
        binding.commentPostButton.alpha = 0.5f
        binding.commentPostButton.isEnabled = false
        binding.commentEdit.addTextChangedListener(commonTextWatcher)

        // Loads the first page, since nextPage is still null here.
        loadData()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // onActivityCreated runs after onViewCreated, so focusEditText already holds the argument
        // value here.
        if (!focusEditText && activity != null && requireActivity().window != null) {
            requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        }
    }

    private fun addPostCreatedDate() {
        var date: Date? = null
        var dateStr = ""
        try {
            val postedAt = post!!.postedAt
            // A missing or empty timestamp leaves the date label blank.
            if (postedAt != null && postedAt != "") {
                val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US)
                // Pattern letter Z only accepts offsets such as +0900, so a trailing UTC "Z" is
                // rewritten to +0000 first; a parse failure is caught and also leaves the label
                // blank.
                date = sdf.parse(postedAt.replace(Regex("Z$"), "+0000"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (date != null) {
            // Month, day and 24-hour time with Japanese markers, shown in the device's default
            // time zone because the formatter sets none.
            dateStr = SimpleDateFormat(
                "MM月dd日HH:mm",
                Locale.JAPAN
            ).format(date)
        }
        binding.createdAt.text = dateStr
    }

    private fun loadData() {
        // Returns when detached, so requireContext below cannot throw.
        context ?: return
        mainViewModel.getComments(
            requireContext(),
            post!!.postId!!,
            LimitCommentGet,
            nextPage
        ) { response ->
            // The screen may have been closed while the page loaded.
            context ?: return@getComments
            if (response != null) {
                val comments = response.comment
                // On the last page nextPage keeps its old value, but the button is then hidden, so
                // that value is not requested again.
                if (response.hasNext) {
                    nextPage = response.nextPage
                }

                // Loading has finished, so the button shows only when another page exists.
                toggleLoadMore(response.hasNext, false)

                // The first successful response builds the adapter; later ones are appended
                // through addPage.
                if (adapter == null) {
                    adapter = CommentAdapter(requireContext(), comments, userId)
                    binding.commentsRecyclerView.adapter = adapter
                    // Nested scrolling is off, so the list moves with the outer scroll view rather
                    // than scrolling by itself.
                    binding.commentsRecyclerView.isNestedScrollingEnabled = false
                    // Only the first page scrolls to the bottom and may focus the edit box; later
                    // pages do not scroll.
                    binding.scrollView.post(scrollToBottom)
                    // Runs once, when the adapter is created.
                    configureAdapter()
                } else {
                    adapter!!.addPage(comments)
                    adapter!!.notifyDataSetChanged()
                }
            } else {
                // A further page that failed leaves the button to try again.
                toggleLoadMore(nextPage != null, false)
                Toast.makeText(context, R.string.comments_get_error, Toast.LENGTH_SHORT).show()
                binding.loadMoreButton.isEnabled = true
            }
        }
    }

    private fun configureAdapter() {
        adapter ?: return
        adapter!!.setClickListener(object : CommentAdapter.OnClickCommentListener {
            override fun onClickReportCommentButton(comment: Comment) {
                context ?: return
                val reportItems = ReportReason.convertToStringArray(requireContext())
                val builder = AlertDialog.Builder(
                    requireContext(),
                    R.style.CustomAlertDialogTheme
                )
                    .setTitle(R.string.comment_report_title)
                    .setSingleChoiceItems(reportItems, 0, null)
                    .setPositiveButton(R.string.post_button_title) { dialog, _ ->
                        dialog.dismiss()
                        // The progress dialog is built on first use and reused until
                        // dismissProgress clears it.
                        if (progressDialog == null) {
                            progressDialog =
                                DialogHelper.getReportProgressDialog(activity)
                        }
                        progressHandler.post(progressShow)
                        // The checked row indexes ReportReason.entries directly, so
                        // convertToStringArray must list reasons in the enum's order.
                        val checkedPosition = (dialog as AlertDialog).listView.checkedItemPosition
                        if (checkedPosition == reportItems.size) {
                            progressHandler.post(progressDismiss)
                            Toast.makeText(
                                requireContext(),
                                getString(R.string.error_select_report_msg),
                                Toast.LENGTH_SHORT
                            ).show()
                            return@setPositiveButton
                        }
                        reportComment(comment, ReportReason.entries[checkedPosition])
                    }

                val dialog = builder.create()
                dialog.setOnShowListener { // this would set the color when the alert dialog has been shown on the screen
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.color_primary
                            )
                        )
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.color_primary
                            )
                        )
                }
                dialog.show()
            }
        })
    }

    /**
     * Three states: no next page hides both views; loading shows only the spinner; idle shows only
     * the button. For example, (true, false) after a page with more to come leaves just the
     * button.
     */
    private fun toggleLoadMore(hasNextItem: Boolean, isLoading: Boolean) {
        if (!hasNextItem) {
            binding.loadMoreButton.visibility = View.GONE
            binding.loadMoreProgress.visibility = View.GONE
            return
        }

        binding.loadMoreButton.visibility = View.VISIBLE
        binding.loadMoreProgress.visibility = View.VISIBLE

        if (isLoading) {
            binding.loadMoreButton.visibility = View.GONE
        } else {
            binding.loadMoreProgress.visibility = View.GONE
        }
    }

    private val commonTextWatcher =
        object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // getTrimmedLength ignores leading and trailing whitespace, so text of two spaces
                // gives 0 and disables the button.
                val enabled = TextUtils.getTrimmedLength(s) != 0 && s.toString() != ""
                binding.commentPostButton.alpha = if (enabled) 1.0f else 0.5f
                binding.commentPostButton.isEnabled = enabled
            }

            override fun afterTextChanged(s: Editable) {}
        }

    private fun sendComment(message: String) {
        context ?: return
        mainViewModel.sendComment(requireContext(), post!!.postId!!, message) { response ->
            // The screen may have been closed while the comment was sent.
            context ?: return@sendComment
            if (response != null) {
                // No adapter when the comments never loaded; the comment is sent all the same.
                adapter?.add(
                    Comment(
                        response.commentId,
                        userId,
                        response.user.userName,
                        message,
                        response.user.thumbnail,
                        LayoutUtility.formattedResponseDate(Date())!!
                    )
                )
                adapter?.notifyDataSetChanged()
                // Renders the post's date label again from post.postedAt.
                addPostCreatedDate()
                // Clearing the text fires the watcher, which dims the button again.
                binding.commentEdit.setText("")
                binding.scrollView.post(scrollToBottom)

                if (context != null) {
                    val intent = Intent(UpdateReceiverFragment.ACTION_COMMENT)
                    intent.putExtra(UpdateReceiverFragment.KEY_POST_ID, post!!.postId!!)
                    intent.putExtra(UpdateReceiverFragment.KEY_COMMENT_USER_NAME, response.user.userName)
                    intent.putExtra(UpdateReceiverFragment.KEY_COMMENT_MESSAGE, message)
                    // The post's total from the server plus this one, not only the comments loaded.
                    intent.putExtra(UpdateReceiverFragment.KEY_COMMENT_COUNT, ++post!!.commentCount)
                    // With commentCount at 4, the broadcast carries 5 and the post keeps 5, so the
                    // next send from this screen reports 6.
                    LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
                }
            } else {
                Toast.makeText(context, R.string.comments_post_error, Toast.LENGTH_SHORT).show()
            }
            binding.commentEdit.isEnabled = true
            // Runs after success and failure alike; after a success the box is empty, and the
            // click listener's empty check stops a send.
            binding.commentPostButton.isEnabled = true
        }
    }

    /**
     * Both outcomes post progressDismiss, so the dialog opened from the report button closes
     * either way; one branch also marks the comment reported and has the adapter redraw it.
     */
    private fun reportComment(comment: Comment?, reason: ReportReason) {
        mainViewModel.postReportComment(
            requireContext(),
            comment!!.commentId,
            reason.id
        ) { response ->
            if (response != null) {
                progressHandler.post(progressDismiss)
            } else {
                comment.reportFlag = true
                progressHandler.post(progressDismiss)
                adapter!!.updateSelectedComment()
            }
        }
    }

    /**
     * Pops this fragment off the activity's back stack and returns true.
     */
    override fun onBackPressed(): Boolean {
        if (requireActivity() != null) {
            requireActivity().supportFragmentManager.popBackStack()
        }
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Closes a progress dialog still open from a report so it does not outlive the view, and
        // clears it so the next report builds a new one.
        dismissProgress()
    }

    private fun dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog!!.isShowing) progressDialog!!.dismiss()
            progressDialog = null
        }
    }

    companion object {
        /**
         * Page size passed to every getComments call.
         */
        const val LimitCommentGet = 20
        const val ParamKeyboardShowFlag = "param_keyboard_show_flag"
        const val ParamPost = "param_post"
        const val ParamUserId = "param_user_id"

        /**
         * Stores the post as JSON text, which onViewCreated unescapes and parses.
         */
        fun createInstance(
            keyboardShowFlag: Boolean,
            post: String?,
            userId: Int
        ): CommentFragment {
            val args = Bundle()
            args.putBoolean(ParamKeyboardShowFlag, keyboardShowFlag)
            args.putString(ParamPost, post)
            args.putInt(ParamUserId, userId)
            val commentFragment = CommentFragment()
            commentFragment.arguments = args
            return commentFragment
        }

        /**
         * Leaves out the post, so onViewCreated reads it from MainViewModel.timeLinePostData
         * instead.
         */
        fun createInstance(keyboardShowFlag: Boolean, userId: Int): CommentFragment {
            val args = Bundle()
            args.putBoolean(ParamKeyboardShowFlag, keyboardShowFlag)
            args.putInt(ParamUserId, userId)
            val commentFragment = CommentFragment()
            commentFragment.arguments = args
            return commentFragment
        }
    }
}
