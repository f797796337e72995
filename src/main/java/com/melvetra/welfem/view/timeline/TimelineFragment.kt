/*
 * Shows a paged timeline of posts, fetched 20 at a time through MainViewModel into an accumulating
 * dataList and a TimelineAdapter. An endless scroll listener asks for more pages while hasNext is
 * set. A category chosen in a dialog, which is opened by an EventBus event matching this
 * fragment's filter argument, restarts paging through reload. The post menu offers delete for the
 * user's own posts and a report dialog for other posts; each finishes with a reload and a local
 * broadcast. The apiRunning flag blocks overlapping actions, and every network callback first
 * checks adapter, which is null once the view is gone.
 */
package com.melvetra.welfem.view.timeline

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melvetra.welfem.MainViewModel
import com.melvetra.welfem.R
import com.melvetra.welfem.api.library.model.CategoryContent
import com.melvetra.welfem.api.library.model.Comment
import com.melvetra.welfem.api.library.model.TimelineContainer
import com.melvetra.welfem.api.library.model.TimelinePost
import com.melvetra.welfem.databinding.FragmentTimelineBinding
import com.melvetra.welfem.network.NetworkCheck
import com.melvetra.welfem.network.ReportReason
import com.melvetra.welfem.util.DialogHelper
import com.melvetra.welfem.util.ToastPresenter
import com.melvetra.welfem.util.TransitionHelper
import com.google.gson.GsonBuilder

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Created through newInstance, which stores the user filter read by loadData and onEvent; the
 * exec* and update hooks overridden below come from UpdateReceiverFragment.
 */
class TimelineFragment : UpdateReceiverFragment() {
    /**
     * Set in onCreateView; the binding getter throws if read while this is null.
     */
    private var _binding: FragmentTimelineBinding? = null
    private var adapter: TimelineAdapter? = null
    private var scrollListener: EndlessRecyclerViewScrollListener? = null
    private var progressDialog: ProgressDialog? = null
    private var toastPresenter: ToastPresenter? = null
    /**
     * True from the start of a request until its callback runs; click handlers and onReceiveUpdate
     * return early while it is set.
     */
    private var apiRunning = false
    /**
     * Set just before this fragment deletes a post, because deletePost already reloads on success;
     * execPostDelete consumes it.
     */
    private var ignoreNextPostDelete = false
    /**
     * Taken from each loaded page; reload sets it to true, and onLoadMore stops asking for pages
     * when it is false.
     */
    var hasNext = false
    /**
     * Every post loaded since the last reload, in page order; it is replaced with new lists
     * instead of being changed in place.
     */
    private var dataList: List<TimelinePost> = mutableListOf()
    /**
     * Start index of the next request, kept equal to dataList.size after each page.
     */
    private var offset = 0
    private val mainViewModel by activityViewModels<MainViewModel>()

    /**
     * Filled from the top info in onViewCreated, in the same order as categoryNames, so a dialog
     * row index selects the matching category.
     */
    private var categories: ArrayList<CategoryContent>? = null
    /**
     * Only initialized when top info is present; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var categoryNames: Array<String>
    /**
     * Category id sent with every timeline request; -1 is the value before any category is chosen.
     */
    private var categoryFilter = -1
    /**
     * Row preselected when the category dialog opens; it starts at the first row.
     */
    private var categoryFilterPos = 0

    /**
     * Created on the thread that builds the fragment, so posted runnables run on that thread's
     * looper after the current work.
     */
    private val progressHandler: Handler = Handler()
    /**
     * Shows the report progress only if one was created; posted so the showing happens after the
     * choice dialog has been dismissed.
     */
    private val progressShow = Runnable {
        if (progressDialog != null) {
            progressDialog!!.show()
        }
    }
    private val progressDismiss = Runnable { dismissProgress() }

    private val binding get() = _binding!!

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Undone in onDestroyView.
        setHasOptionsMenu(true)

        _binding = FragmentTimelineBinding.inflate(inflater)

        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Builds categoryNames in parallel with categories; if no top info is loaded yet, both
        // stay unset.
        if (mainViewModel.topInfoData.value != null) {
            val topInfo = mainViewModel.topInfoData.value!!
            categories = topInfo.getPostCategory(
                "\u3059\u3079\u3066\u306e\u30ab\u30c6\u30b4\u30ea\u30fc") as ArrayList<CategoryContent>
            val categorySize = categories!!.size
            categoryNames = Array(categorySize) { "" }
            for (i in 0 until categorySize) {
                categoryNames[i] = categories!![i].category.name
            }
        }

        toastPresenter = ToastPresenter(view.context.applicationContext)

        // The paging state is reset so a recreated view starts at the first page; initView must
        // run before loadData because the load callback needs adapter.
        offset = 0
        dataList = mutableListOf()
        initView(view)
        loadData()
    }

    /**
     * The positive button reads the checked row. Picking the category that is already active does
     * nothing; a different one stores its id and row, then reloads from the first page.
     */
    private fun showCategoryChooserDialog() {
        val dialog = AlertDialog.Builder(requireContext(), R.style.CustomAlertDialogTheme)
            .setTitle(R.string.post_categories_title)
            .setSingleChoiceItems(categoryNames, categoryFilterPos, null)
            .setPositiveButton(R.string.timeline_search_title) { dialog1, which ->
                dialog1.dismiss()
                val checkedPosition = (dialog1 as AlertDialog).listView.checkedItemPosition
                val category = categories!![checkedPosition]
                if (categoryFilter != category.category.id) {
                    categoryFilter = category.category.id
                    categoryFilterPos = checkedPosition
                    reload()
                }
            }
            .setNegativeButton(R.string.dialog_cancel, null)
            .create()
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(ContextCompat.getColor(requireContext(), R.color.color_primary))
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(ContextCompat.getColor(requireContext(), R.color.color_primary))
        }
        dialog.show()
    }

    /**
     * Runs on the main thread. Only a fragment whose filter argument equals the event type
     * answers, and one without arguments ignores every event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ShowCategoryChooserEvent?) {
        event?.let {
            if (arguments == null || it.type != requireArguments().getInt(ARGS_TIMELINE_FILTER_USER)) {
                return
            }

            showCategoryChooserDialog()
        }
    }

    /**
     * Returns 0 when no filter is set, otherwise the index of the category with the filter id, or
     * -1 if none matches; for ids [2, 5, 9] and a filter of 9 the result is 2.
     */
    private fun getSelectedCategoryPosition(): Int {
        if (categoryFilter == -1) {
            return 0
        }
        for (i in categories!!.indices) {
            val category = categories!![i]
            if (category.category.id == categoryFilter) {
                return i
            }
        }
        return -1
    }

    override fun onResume() {
        super.onResume()

        // Paired with the unregister in onPause, so events only reach this fragment while it is
        // resumed.
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        super.onPause()

        EventBus.getDefault().unregister(this)
    }

    /**
     * Detaches the scroll listener and adapter from the list; setting adapter to null is what
     * pending callbacks test before touching views.
     */
    override fun onDestroyView() {
        setHasOptionsMenu(false)
        super.onDestroyView()

        if (binding.recyclerView != null) {
            binding.recyclerView.clearOnScrollListeners()
            binding.recyclerView.adapter = null
        }
        dataList = mutableListOf()
        adapter = null
    }

    private fun initView(view: View) {
        recyclerViewSetting()
    }

    /**
     * Uses the filter argument, or 0 without arguments, plus the current category and offset, with
     * a page size of 20.
     */
    fun loadData() {
        if (context == null) {
            return
        }
        val filter = if (arguments != null) {
            requireArguments().getInt(ARGS_TIMELINE_FILTER_USER)
        } else {
            0
        }
        apiRunning = true
        mainViewModel.getTimeline(
            requireContext(),
            filter,
            categoryFilter,
            offset,
            20
        ) { container: TimelineContainer? ->
            // The page may have been left while this loaded.
            adapter ?: return@getTimeline
            container?.let {
                hasNext = it.hasNext!!
                // The empty view appears only when there is no next page and no post at all. An
                // empty page with hasNext still set, or after posts already loaded, keeps the list.
                if (!hasNext && it.post.isEmpty() && dataList.isEmpty()) {
                    binding.emptyView.visibility = View.VISIBLE
                    binding.recyclerView.visibility = View.GONE
                } else {
                    binding.emptyView.visibility = View.GONE
                    binding.recyclerView.visibility = View.VISIBLE
                    // Pages are appended to the accumulated list, and offset becomes its size.
                    // After two full pages of 20, offset is 40, and the next request starts there.
                    // addItems appends, so it receives only this page.
                    dataList = dataList + (it.post ?: emptyList())
                    offset = dataList.size
                    adapter!!.addItems(it.post)
                }
            } ?: run {
                binding.emptyView.visibility = View.VISIBLE
                binding.recyclerView.visibility = View.GONE
            }
            apiRunning = false
        }
    }

    /**
     * The display width in pixels is measured and passed to the adapter. The adapter receives a
     * copy of dataList, so later pages reach it only through addItems.
     */
    private fun recyclerViewSetting() {
        val disp = requireActivity().windowManager.defaultDisplay
        val point = Point()
        disp.getSize(point)
        binding.recyclerView.setHasFixedSize(true)
        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        binding.recyclerView.layoutManager = linearLayoutManager
        // Asserts that top info has loaded; its user id lets the adapter tell the user's own posts
        // apart.
        val topInfo = mainViewModel.topInfoData.value!!
        adapter =
            TimelineAdapter(requireContext(), dataList.toMutableList(),
                point.x,
                5,
                point.x, topInfo.userId, mainViewModel)
        binding.recyclerView.adapter = adapter
        // Each scroll-triggered page goes through loadData, which reads the current offset and
        // category.
        scrollListener = object : EndlessRecyclerViewScrollListener(linearLayoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                if (!hasNext) {
                    return
                }
                loadData()
            }
        }
        binding.recyclerView.addOnScrollListener(scrollListener!!)
        adapter!!.setOnPostClickListener(object : TimelineAdapter.OnPostClickListener {
            override fun onUserPortfolioOrUsernameClick(userId: Int, userName: String) {
                if (apiRunning) {
                    return
                }
            }

            // The menu button branches on ownership: the user's own post gets a delete
            // confirmation, and any other post gets the report reason list.
            override fun onMenuButtonClick(userId: Int, postId: Int) {
                if (activity == null) {
                    return
                }
                if (apiRunning) {
                    return
                }
                val topInfo = mainViewModel.topInfoData.value!!
                if (topInfo.userId == userId) {
                    val dialog =
                        AlertDialog.Builder(requireContext(), R.style.CustomAlertDialogTheme)
                            .setTitle(R.string.delete_post_title).setMessage(R.string.delete_post_content)
                            .setPositiveButton(R.string.common_yes) { dialog1, which ->
                                dialog1.dismiss()
                                deletePost(postId)
                            }.setNegativeButton(R.string.dialog_cancel) { dialog1, which ->
                                dialog1.dismiss()
                            }.create()
                    dialog.setOnShowListener {
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                            .setTextColor(ContextCompat.getColor(requireContext(), R.color.color_primary))
                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                            .setTextColor(ContextCompat.getColor(requireContext(), R.color.color_primary))
                    }
                    dialog.show()
                } else {
                    // The checked row index is used directly on ReportReason.entries, so the row
                    // order is taken to be that of entries.
                    val reasons = ReportReason.convertToStringArray(requireActivity())
                    val dialog =
                        AlertDialog.Builder(requireContext(), R.style.CustomAlertDialogTheme)
                            .setTitle(R.string.post_report_title)
                            .setSingleChoiceItems(reasons, 0, null)
                            .setPositiveButton(R.string.post_button_title) { dialog1, which ->
                                dialog1.dismiss()
                                // An existing progress dialog is reused; otherwise DialogHelper
                                // builds one for the report.
                                if (progressDialog == null) {
                                    progressDialog = DialogHelper.getReportProgressDialog(activity)
                                }
                                progressHandler.post(progressShow)

                                val checkedPosition = (dialog1 as AlertDialog).listView.checkedItemPosition

                                // a position past the reasons list is not reported; the progress is
                                // dismissed and the user is asked to pick a reason
                                if (checkedPosition == reasons.size) {
                                    progressHandler.post(progressDismiss)
                                    toastPresenter!!.showShortToast(getString(R.string.error_select_report_msg))
                                } else {
                                    postReport(postId, ReportReason.entries[checkedPosition].id)
                                }
                            }.setNegativeButton(R.string.dialog_cancel, null).create()
                    dialog.setOnShowListener {
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                            .setTextColor(ContextCompat.getColor(requireContext(), R.color.color_primary))
                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                            .setTextColor(ContextCompat.getColor(requireContext(), R.color.color_primary))
                    }
                    dialog.show()
                }
            }

            // The post is stored in the view model and also serialized with nulls kept, so the
            // comment screen receives the JSON together with the current user id.
            override fun onCommentButtonClick(post: TimelinePost, keyboardShowFlag: Boolean) {
                if (apiRunning) {
                    return
                }
                val topInfo = mainViewModel.topInfoData.value!!
                val userId = topInfo.userId
                val gson = GsonBuilder()
                    .serializeNulls()
                    .create()
                if (post != null) {
                    mainViewModel.setTimelinePostData(post)
                    TransitionHelper.transitionToCommentScreen(requireActivity().supportFragmentManager,
                        keyboardShowFlag,
                        gson.toJson(post),
                        userId)
                }
            }

            override fun onSelectImage(resourcePath: String) {
            }
        })
    }

    /**
     * Creates and shows its own progress dialog directly, replacing any earlier reference. A null
     * result means the delete succeeded, which leads to a reload, an ACTION_POST_DELETE broadcast
     * carrying the post id, and a toast.
     */
    private fun deletePost(postId: Int) {
        if (context == null) {
            return
        }
        ignoreNextPostDelete = true
        progressDialog = ProgressDialog(activity)
        progressDialog!!.setMessage(getString(R.string.post_deleting))
        progressDialog!!.show()

        apiRunning = true
        mainViewModel.deletePost(requireContext(), postId) {
            adapter ?: return@deletePost
            if (it == null) {
                reload()
                if (activity != null) {
                    val broadcastIntent = Intent(ACTION_POST_DELETE)
                    broadcastIntent.putExtra(KEY_POST_ID, postId)
                    LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(broadcastIntent)
                }
                toastPresenter!!.showShortToast(getString(R.string.post_delete))
            } else {
                // No delete broadcast comes for a failed delete, so the flag is cleared here.
                ignoreNextPostDelete = false
                toastPresenter!!.showShortToast(getString(R.string.post_delete_failure))
            }

            apiRunning = false
            dismissProgress()
        }
    }

    /**
     * The progress was shown by the report dialog; a null result means success, which reloads and
     * broadcasts ACTION_UPDATE. The progress is dismissed through the handler in both cases.
     */
    private fun postReport(postId: Int, reason: Int) {
        if (context == null) {
            return
        }
        apiRunning = true
        mainViewModel.postReport(requireContext(), postId, reason) {
            adapter ?: return@postReport
            // Cleared before reload, whose load sets it again, so the action_update sent below does
            // not start a second load of the same page.
            apiRunning = false
            if (it == null) {
                reload()
                if (activity != null) {
                    val broadcastIntent = Intent(ACTION_UPDATE)
                    LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(broadcastIntent)
                }
                toastPresenter!!.showShortToast(getString(R.string.post_report))
            } else {
                toastPresenter!!.showShortToast(getString(R.string.post_report_failure))
            }

            progressHandler.post(progressDismiss)
        }
    }

    /**
     * Updates the first post in dataList whose id matches, then redraws every row; posts with a
     * null id are skipped.
     */
    override fun execLike(postId: Int, likeFlag: Boolean, likeCount: Int) {
        for (i in dataList.indices) {
            val post = dataList[i]
            if (post.postId == null || post.postId != postId) {
                continue
            }
            post.likeFlag = likeFlag
            post.likeCount = likeCount
            adapter!!.notifyDataSetChanged()
            break
        }
        if (context == null) {
            return
        }
        if (!userVisibleHint) {
            return
        }
    }

    /**
     * Finds the first post with the given id and updates its comment count, then redraws every
     * row.
     */
    override fun execComment(postId: Int, userName: String?, message: String?, commentCount: Int) {
        for (i in dataList.indices) {
            val post = dataList[i]
            if (post.postId == null || post.postId != postId) {
                continue
            }
            val commentList: MutableList<Comment?> = ArrayList()
            val topInfo = mainViewModel.topInfoData.value!!
            val comment = Comment(0,
                topInfo.userId,
                userName ?: "",
                message ?: "",
                null,
                "",
                false)
            commentList.add(comment)
            post.commentCount = commentCount
            adapter!!.notifyDataSetChanged()
            break
        }
    }

    override fun execPostDelete(postId: Int) {
        // ignoreNextPostDelete suppresses exactly one execPostDelete and is then cleared.
        if (!ignoreNextPostDelete) {
            // Other deletions mark the fragment for update through setUpdateFlag.
            setUpdateFlag(true)
        } else {
            ignoreNextPostDelete = false
        }
    }

    /**
     * Any block is handled the same way as an outside post deletion, by setting the update flag.
     */
    override fun execBlock(userId: Int) {
        setUpdateFlag(true)
    }

    override fun execBadgeUpdate(badgeCount: Int) {
    }

    override fun execFavorite(spotId: Int, favoriteState: Boolean) {
    }

    /**
     * Reloads only while resumed and when NetworkCheck reports a connection type other than 0.
     */
    override fun updateTask() {
        val connType = NetworkCheck.getConnectedInfo(activity)
        if (isResumed && connType != 0) {
            reload()
        }
    }

    override fun onReceiveUpdate() {
        // An update that arrives during a request is dropped, not queued.
        if (!apiRunning) {
            updateTask()
        }
    }

    /**
     * Resets the scroll listener's own page counting and sets hasNext to true, so scrolling can
     * ask for pages again from offset 0.
     */
    private fun reload() {
        scrollListener!!.resetState()
        hasNext = true
        offset = 0

        dataList = mutableListOf()
        // Emptied before the load starts: a page that comes back at once is added, not wiped.
        adapter!!.clearDataOnReload()
        loadData()
    }

    /**
     * Used by the toolbar title click to jump to the first post.
     */
    private fun moveToPageTop() {
        if (binding.recyclerView != null) {
            binding.recyclerView.scrollToPosition(0)
        }
    }

    /**
     * Pops the activity's back stack and always reports the press as handled.
     */
    override fun onBackPressed(): Boolean {
        if (requireActivity().supportFragmentManager != null) {
            requireActivity().supportFragmentManager.popBackStack()
        }
        return true
    }

    override fun onClickToolbarTitle() {
        moveToPageTop()
    }

    /**
     * Clears the reference after dismissing, so the next report builds a new dialog through
     * DialogHelper.
     */
    private fun dismissProgress() {
        progressDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        progressDialog = null
    }

    companion object {
        /**
         * Bundle key for the user filter that loadData and onEvent both read.
         */
        private const val ARGS_TIMELINE_FILTER_USER = "ARGS_FILTER_USER"

        /**
         * @return A new instance of fragment TimelineFragment.
         */
        @JvmStatic
        fun newInstance(filter: Int): TimelineFragment {
            val fragment = TimelineFragment()
            val args = Bundle()
            args.putInt(ARGS_TIMELINE_FILTER_USER, filter)
            fragment.arguments = args
            return fragment
        }
    }
}
