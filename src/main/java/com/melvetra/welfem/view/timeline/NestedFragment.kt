/*
 * Base class for screens in the timeline area that turns fragment transition animations into
 * overridable start, repeat and end hooks. It also routes navigation, lock, mail and review-dialog
 * requests to the host. The host is captured in onAttach only when it implements
 * FragmentInteractionListener and is released in onDetach, so every request method silently does
 * nothing while detached or under another host. Subclasses must report whether they handled a back
 * press.
 */
package com.melvetra.welfem.view.timeline

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment

abstract class NestedFragment : Fragment() {

    private var interactionListener: FragmentInteractionListener? = null

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        // A zero nextAnim means no animation resource was given, so the superclass default is
        // returned and none of the hooks fire.
        if (nextAnim != 0) {
            val animation = AnimationUtils.loadAnimation(activity, nextAnim)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    // The enter flag from the transaction is passed along so a subclass can tell
                    // its appearing animation from its leaving one.
                    this@NestedFragment.onAnimationStart(enter)
                }

                override fun onAnimationRepeat(animation: Animation) {
                    this@NestedFragment.onAnimationRepeat(enter)
                }

                override fun onAnimationEnd(animation: Animation) {
                    this@NestedFragment.onAnimationEnd(enter)
                }
            })

            return animation
        }

        return super.onCreateAnimation(transit, enter, nextAnim)
    }

    protected open fun onAnimationStart(isEnter: Boolean) {}

    protected open fun onAnimationEnd(isEnter: Boolean) {}

    protected open fun onAnimationRepeat(isEnter: Boolean) {}

    abstract fun onBackPressed(): Boolean

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A host that doesn't implement the listener leaves the field null instead of failing,
        // which turns the request methods below into no-ops.
        if (context is FragmentInteractionListener) {
            interactionListener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        interactionListener = null
    }

    /**
     * Fragmentの追加命令を出す
     */
    protected fun requireAddFragment(wrapper: FragmentInstanceWrapper) {
        if (interactionListener != null) interactionListener!!.onRequireAddFragment(wrapper)
    }

    /**
     * Fragmentの置き換え命令を出す
     */
    protected fun requireReplaceFragment(wrapper: FragmentInstanceWrapper) {
        if (interactionListener != null) interactionListener!!.onRequireReplaceFragment(wrapper)
    }

    protected fun requestPasscodeLockInvalidation() {
        if (interactionListener != null) interactionListener!!.onRequireOnetimePassScreenLock()
    }

    open fun onClickToolbarTitle() {}

    /**
     * キーボードを隠す
     */
    protected fun hideSoftInput() {
        if (view == null || context == null) return

        // A ViewGroup root returns its direct child that holds or contains the focus; any other
        // view is asked for the focused view itself. Both views share the window token that is
        // passed on to hide the keyboard.
        var currentFocus: View? = if (view is ViewGroup) {
            (view as ViewGroup).focusedChild
        } else {
            view!!.findFocus()
        }
        // With nothing focused there is no window token to pass, so the method stops here.
        currentFocus ?: return

        val methodManager: InputMethodManager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        methodManager.hideSoftInputFromWindow(currentFocus.windowToken, 0)
    }

    protected fun requestMailCheck() {
        if (interactionListener != null) interactionListener!!.onRequireMailCheck()
    }

    protected fun requestReviewDialog() {
        if (interactionListener != null) interactionListener!!.onRequireShowReviewDialog()
    }

    protected fun requestReviewExampleDialog() {
        if (interactionListener != null) interactionListener!!.onRequireShowReviewExampleDialog()
    }

    companion object {
        private const val TAG = "NestedFragment"
    }
}
