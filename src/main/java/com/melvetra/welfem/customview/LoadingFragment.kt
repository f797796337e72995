/*
 * Provides one full-screen loading overlay shared by several callers and counted by tag.
 * offerToShow records a tag and shows the single shared instance only when that tag is the first
 * pending one. offerToHide removes a tag and dismisses the overlay only when the last tag is gone,
 * so every show needs a hide with the same tag. The tags and the instance live in the companion.
 * They are saved with the fragment state and restored in onCreateDialog when the fragment is
 * recreated.
 */
package com.melvetra.welfem.customview

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.melvetra.welfem.R
import com.melvetra.welfem.databinding.FragmentLoadingBinding

class LoadingFragment : DialogFragment() {

    companion object {
        const val TAG_MENU_API = "api_menu"
        const val TAG_TOP_API = "api_top"
        const val NO_NAME = "no_name"

        private const val KEY_MAP = "key_map"
        val TAG: String = LoadingFragment::class.java.simpleName
        private var _instance: LoadingFragment? = null

        /**
         * Key and value are both the tag, so this works as a set: offering "api_menu" twice keeps
         * one entry, and a single hide clears it.
         */
        private var callerMap = HashMap<String, String>()

        val instance: LoadingFragment
            get() {
                if(_instance == null){
                    _instance = LoadingFragment()
                }
                return _instance!!
            }

        @Synchronized
        fun offerToShow(manager: FragmentManager, tag: String) {
            callerMap[tag] = tag

            Log.d(TAG, "put tag: $tag, mapSize: ${callerMap.size}")

            // For example, offer A gives size 1 and shows the overlay, and offer B gives size 2
            // with no second show. Hide A leaves size 1, and hide B empties the map and dismisses.
            if (!instance.isAdded && callerMap.size == 1) {
                instance.show(
                    manager, tag
                )
            }
        }

        @Synchronized
        fun offerToHide(tag: String) {
            // null is none of removed
            val removed = callerMap.remove(tag)

            Log.d(TAG, "tag: $tag, removed(null is none of removed)? $removed, mapSize: ${callerMap.size}")

            // A null result means the tag was never offered, so a hide that does not match an
            // offer changes nothing, even when the map is empty.
            if((removed != null) && callerMap.isEmpty()) {
                instance.dismiss()
                // The dismissed fragment stays added until its removal runs, so the next show
                // takes a new one.
                _instance = null
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Restores the callers and the shared instance after recreation, so pending hides still
        // find their tags and dismiss the shown overlay.
        savedInstanceState?.let { bundle ->
            _instance = this
            // Below API 33 the untyped getter is used, and the !! expects the key that
            // onSaveInstanceState always writes.
            val callerMap = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable(KEY_MAP)!! as HashMap<String, String>
            } else {
                (bundle.getSerializable(KEY_MAP, HashMap::class.java) ?: HashMap<String, String>()) as HashMap<String, String>
            }
            Companion.callerMap = callerMap
        }

        // The overlay cannot be closed by back or an outside touch, so only offerToHide ends it.
        isCancelable = false
        val binding: FragmentLoadingBinding = DataBindingUtil.inflate(requireActivity().layoutInflater, R.layout.fragment_loading, null, false)

        return Dialog(requireContext()).apply {
            setContentView(binding.root)
            window?.apply {
                setBackgroundDrawable(null)
                // Both dimensions are MATCH_PARENT, so the overlay covers the whole screen.
                setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // This saves the map held by the companion, so tags that are still pending survive
        // recreation.
        outState.putSerializable(KEY_MAP, callerMap)
    }
}
