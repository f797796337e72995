/*
 * Shows a web-based login screen on top of WebViewFragment and closes it once the home contents
 * report that the user is no longer unregistered. It listens on the default EventBus only while
 * attached to its activity. A ReloadTopInfo event asks the shared activity-scoped MainViewModel to
 * prepare the top screen data.
 */
package com.melvetra.welfem.view

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.melvetra.welfem.MainViewModel
import com.melvetra.welfem.api.library.model.MemberStatus
import com.melvetra.welfem.customview.AppDialogFragment
import com.melvetra.welfem.event.ReloadTopInfo
import com.melvetra.welfem.view.home.view.HomeContents
import com.melvetra.welfem.webview.WebViewFragment
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginFragment : WebViewFragment() {
    /**
     * Scoped to the host activity, so this fragment shares one MainViewModel instance, and its
     * homeContentsInfo, with the activity's other fragments.
     */
    private val mainViewModel: MainViewModel by activityViewModels()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The isRegistered guard keeps a repeated attach from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 未登録でなくなった場合、前の画面へ戻る
        mainViewModel
            .homeContentsInfo.observe(
                viewLifecycleOwner,
                Observer { contents: HomeContents? ->
                    if (contents == null) {
                        // A null value means there are no contents yet, so the screen stays open.
                        return@Observer
                    }
                    val userAccessLevel = contents.userAccessLevel
                    val accessLevel = MemberStatus.MemberAccessLevel.UNREGISTERED.value
                    // Any level other than the unregistered value closes this screen, and so does
                    // a missing level; a user whose level changes away from unregistered is popped
                    // back to the previous back-stack entry.
                    if (userAccessLevel == null || userAccessLevel != accessLevel) {
                        parentFragmentManager.popBackStack()
                    }
                }
            )
    }

    override fun onDetach() {
        super.onDetach()
        // Mirrors the registration in onAttach, so events stop arriving once the fragment has no
        // context.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Delivered on the main thread, and only between onAttach and onDetach, so requireContext()
     * has a context here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(e: ReloadTopInfo) {
        mainViewModel.prepareTop(requireContext())
    }

    private fun showNetworkErrorDialog() {
        // 既に表示されていれば消す
        val fragment = childFragmentManager.findFragmentByTag(TAG_DIALOG_ERROR)
        if (fragment is AppDialogFragment) {
            fragment.dismiss()
        }
        AppDialogFragment.newNetworkErrorTypeInstance()
            .show(childFragmentManager, TAG_DIALOG_ERROR)
    }

    companion object {
        @JvmField
        val TAG: String = LoginFragment::class.java.simpleName
        const val TAG_DIALOG_ERROR = "dialog_error"
        /**
         * Stores the url in the arguments bundle, which Android keeps across fragment recreation.
         */
        @JvmStatic
        fun newInstance(url: String): LoginFragment {
            val fragment = LoginFragment()
            val args = Bundle()
            args.putString("key_web_url", url)
            fragment.arguments = args
            return fragment
        }

        /**
         * Works like the one-argument form but also stores show_close; the one-argument form
         * leaves that key absent.
         */
        @JvmStatic
        fun newInstance(url: String, isShowClose: Boolean): LoginFragment {
            val fragment = LoginFragment()
            val args = Bundle()
            args.putString("key_web_url", url)
            args.putBoolean("show_close", isShowClose)
            fragment.arguments = args
            return fragment
        }
    }
}
