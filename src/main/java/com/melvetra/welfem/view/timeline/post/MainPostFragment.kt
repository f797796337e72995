/*
 * Builds and submits a text post with a chosen category. The view is inflated through a binding,
 * and the nickname and category list are read from the activity-scoped MainViewModel. Two
 * ConstraintSet snapshots of the same container are swapped to open or close the category list.
 * Sending checks the title and message, then shows a blocking progress dialog and calls
 * mainViewModel.post. On success it records post history, posts an EventBus event, sends a local
 * broadcast and pops the back stack; on failure it offers a retry dialog.
 */
package com.melvetra.welfem.view.timeline.post

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.activityViewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Slide
import androidx.transition.TransitionManager
import com.melvetra.welfem.MainViewModel
import com.melvetra.welfem.R
import com.melvetra.welfem.api.library.model.CategoryContent
import com.melvetra.welfem.api.library.model.PostResponse
import com.melvetra.welfem.databinding.FragmentMainPostBinding
import com.melvetra.welfem.event.PostAddedEvent
import com.melvetra.welfem.util.AppPreference
import com.melvetra.welfem.util.DialogHelper
import com.melvetra.welfem.view.timeline.NestedFragment
import com.melvetra.welfem.view.timeline.UpdateReceiverFragment
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus

class MainPostFragment : NestedFragment() {

    companion object {
        private const val CAMERA_MODE = "camera_mode"
        private const val CURRENT_PLACE_NAME = "current_place_name"
        private val TAG = MainPostFragment::class.java.simpleName

        /**
         * Both values go into the argument bundle under the companion keys, so the fragment
         * manager keeps them across re-creation.
         */
        fun newInstance(
            wasCameraModeOn: Boolean,
            currentPlaceName: String?
        ): MainPostFragment {
            val fragment = MainPostFragment()
            val args = Bundle()
            args.putBoolean(CAMERA_MODE, wasCameraModeOn)
            args.putString(CURRENT_PLACE_NAME, currentPlaceName)
            fragment.arguments = args
            return fragment
        }
    }

    private var _binding: FragmentMainPostBinding? = null
    /**
     * Throws if read before onCreateView has set _binding.
     */
    private val binding get() = _binding!!
    /**
     * Kept in a field so dismissProgress can close it from either the post callback or
     * onDestroyView.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * Filled in initViews: this one from fragment_main_post_category_shown, the next from the
     * inflated layout itself.
     */
    private val expandedCategoryConstraint = ConstraintSet()
    private val originalConstraint = ConstraintSet()
    /**
     * -1 means nothing chosen yet; onBackPressed and onResume test > 0, so an id of 0 also counts
     * as unchosen.
     */
    var selectedCategory: Int = -1
    private var mInputMethodManager: InputMethodManager? = null
    /**
     * Records which constraint set was applied last, for onBackPressed.
     */
    private var categoryChoicesShown: Boolean = false

    private val mainViewModel: MainViewModel by activityViewModels()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Cached here so the keyboard helpers need no context; onDetach clears it, so those
        // helpers must not run after detach.
        mInputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentMainPostBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        binding.userProfileImage.setImageResource(R.drawable.thumbnail_def)
        // Shows "---" until the home info has loaded.
        val nickName = mainViewModel.homeContentsInfo.value?.nickName ?: "---"
        binding.userNameView.text = nickName
    }

    /**
     * Back first closes an open category list, but only once a category is set. For example, with
     * selectedCategory 3 and the list open, the list collapses and the screen stays. With -1, the
     * screen is popped instead. Returns true when handled.
     */
    override fun onBackPressed(): Boolean {
        if (selectedCategory > 0 && categoryChoicesShown) {
            transitCategoryChoices(false)
            return true
        } else if (parentFragmentManager != null) {
            parentFragmentManager.popBackStack()
            return true
        }
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Keeps a progress dialog from outliving the view when the screen closes mid-post.
        dismissProgress()
    }

    override fun onDetach() {
        super.onDetach()
        mInputMethodManager = null
    }

    @SuppressLint("SetTextI18n")
    private fun initViews(view: View) {
        // An empty listener marks the root clickable, so taps are consumed here instead of
        // reaching views beneath this fragment.
        view.setOnClickListener { }
        binding.characterCountView.text = getString(R.string.edit_post_msg_count_text, 0)
        binding.postMessage.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // Typing "hi" sets the counter to 2 and enables send; clearing the text disables it
            // again.
            override fun afterTextChanged(s: Editable) {
                val length = s.length
                binding.characterCountView.text = getString(R.string.edit_post_msg_count_text, length)
                binding.toolbar.setRightButtonEnabled(length > 0)
                // Keeps the send icon's look in step with its enabled state; 0.5 matches the
                // disabled start below.
                binding.toolbar.setRightButtonIconAlpha(if (length > 0) 1f else 0.5f)
            }
        })
        binding.toolbar.setLeftButtonIcon(R.drawable.ic_close)
        binding.toolbar.setOnLeftButtonClickListener { onBackPressed() }
        binding.toolbar.setRightButtonIcon(R.drawable.ic_check)
        binding.toolbar.setOnRightButtonClickListener {
            val title = binding.postTitle.text.toString()
            val message = binding.postMessage.text.toString()
            // Trimming every char up to ' ' removes spaces and control characters, so a title of "
            // " or a message of "\n" shows the error and stops here.
            if (title.trim { it <= ' ' }.isEmpty() || message.trim { it <= ' ' }.isEmpty()) {
                DialogHelper.createSimpleDialogBuilder(requireContext(), R.string.common_close)
                    .setMessage(R.string.edit_post_error_empty)
                    .show()
                return@setOnRightButtonClickListener
            }
            postArticle(requireContext(), null, selectedCategory, title, message)
        }
        // Must be taken before any applyTo call so that it holds the inflated layout;
        // transitCategoryChoices(false) returns to it.
        originalConstraint.clone(binding.mainContainer)
        expandedCategoryConstraint.clone(binding.mainContainer.context, R.layout.fragment_main_post_category_shown)
        // Send starts disabled because the message starts empty.
        binding.toolbar.setRightButtonEnabled(false)
        binding.toolbar.setRightButtonIconAlpha(0.5f)
        val categoryBox = view.findViewById<RecyclerView>(R.id.category_box)
        categoryBox.layoutManager = FlexboxLayoutManager(view.context)
        val selectedCategoryView = view.findViewById<TextView>(R.id.selected_category)
        selectedCategoryView.isSelected = true
        selectedCategoryView.setOnClickListener { transitCategoryChoices(true) }
        // Requires topInfoData to be loaded already; the cast throws if getPostCategory returns a
        // list that is not an ArrayList.
        val categories = mainViewModel.topInfoData.value!!.getPostCategory("") as ArrayList<CategoryContent>
        categoryBox.adapter = object : PostCategoryAdapter(categories) {
            // Picking a category hides the keyboard, stores the id, shows the name and collapses
            // the list.
            override fun onClickCategory(categoryId: Int, categoryName: String?) {
                hideSoftKeyboard()
                selectedCategory = categoryId
                selectedCategoryView.text = categoryName
                transitCategoryChoices(false)
            }
        }
    }

    private fun hideSoftKeyboard() {
        // hideSoftInputFromWindow needs the window token of a focused view, so it returns early
        // when the fragment is detached or nothing has focus.
        if (activity == null || requireActivity().window.currentFocus == null) {
            return
        }
        mInputMethodManager!!.hideSoftInputFromWindow(requireActivity().window.currentFocus!!.windowToken, 0)
    }

    private fun showSoftKeyboard() {
        // toggleSoftInput flips the keyboard's visibility, so it is only called from onResume once
        // a category is set.
        mInputMethodManager!!.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
    }

    /**
     * Slide animates the jump between the two constraint sets.
     */
    fun transitCategoryChoices(show: Boolean) {
        val target = if (show) expandedCategoryConstraint else originalConstraint
        val slide = Slide()
        TransitionManager.beginDelayedTransition(binding.mainContainer, slide)
        target.applyTo(binding.mainContainer)
        categoryChoicesShown = show
    }

    override fun onPause() {
        // Runs before super so the keyboard does not stay open over the next screen.
        hideSoftKeyboard()
        super.onPause()
    }

    override fun onResume() {
        // The first resume with no category opens the list. Resuming after a pick brings up the
        // keyboard instead.
        if (selectedCategory > 0) {
            showSoftKeyboard()
        } else {
            transitCategoryChoices(true)
        }
        super.onResume()
    }

    private fun postArticle(
        context: Context,
        imageURL: String?,
        category: Int,
        title: String, message: String?
    ) {
        // Also guards the retry path, which calls back here with the same arguments.
        if (imageURL.isNullOrEmpty() && message.isNullOrEmpty()) {
            DialogHelper.createSimpleDialogBuilder(context, R.string.common_close)
                .setMessage(R.string.edit_post_error_empty)
                .show()
            return
        }
        // Not cancelable, so the user cannot act again while the request is pending; the field
        // lets dismissProgress find it.
        val progressDialog = ProgressDialog(context)
        this.progressDialog = progressDialog
        progressDialog.isIndeterminate = true
        progressDialog.setMessage(context.getString(R.string.post_posting_dialog_message))
        progressDialog.setCancelable(false)
        progressDialog.show()
        // The callback may run after the screen is gone; a cleared reference makes it skip all
        // success work.
        val contextRef = WeakReference(context)
        mainViewModel.post(
            context,
            category,
            title,
            message ?: ""
            // TODO: とりあえずmediaに何も添付しないことで画像なしにしてAPIを呼ぶようにしています
        ) { response: PostResponse? ->
            if (response != null) {
                dismissProgress()
                val c = contextRef.get()
                if (c != null) {
                    Toast.makeText(c, c.getString(R.string.edit_post_posted_success), Toast.LENGTH_SHORT)
                        .show()
                    // Stores the current time and bumps the post count, for example from 4 to 5.
                    updatePostHistory(c)
                    EventBus.getDefault().post(PostAddedEvent())
                    sendUpdateBroadcast(c)
                    // Runs last, after the stored history, event and broadcast, so the screen
                    // closes only once they are done; a screen already gone has nothing to close.
                    if (isAdded) parentFragmentManager.popBackStack()
                }
            } else {
                dismissProgress()
                // Retry re-enters postArticle from the top, so it repeats the empty check and
                // opens a fresh progress dialog.
                showRetryDialog(context, imageURL, category, title, message)
            }
        }
    }

    private fun updatePostHistory(context: Context) {
        // Reads and then writes the count, so two calls at once could both read the same value.
        AppPreference.setLastPostTime(context, System.currentTimeMillis())
        val previousCount = AppPreference.getPostCount(context)
        AppPreference.setPostCount(context, previousCount + 1)
    }

    private fun sendUpdateBroadcast(context: Context) {
        val intent = Intent(UpdateReceiverFragment.ACTION_UPDATE)
        // The broadcast stays inside the app's process and reaches receivers registered for
        // ACTION_UPDATE.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    private fun dismissProgress() {
        // Dismisses only a showing dialog but always clears the field, so a second call does
        // nothing.
        progressDialog?.takeIf { it.isShowing }?.dismiss()
        progressDialog = null
    }

    private fun showRetryDialog(context: Context?, imageURL: String?, category: Int, title: String, message: String?)
    {
        // A failure that arrives while the fragment is paused shows no dialog, and the post is not
        // retried.
        if (context == null || !isResumed) return
        MaterialAlertDialogBuilder(context)
            .setMessage(R.string.network_error_message)
            .setPositiveButton(R.string.dialog_retry) { _, _ -> postArticle(context, imageURL, category, title, message) }
            .setNegativeButton(R.string.dialog_cancel) { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
