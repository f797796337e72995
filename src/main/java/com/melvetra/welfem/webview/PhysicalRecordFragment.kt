/*
 * Web-view screen for physical records, created with its page URL stored in the fragment
 * arguments. The back press is routed to the page's close script.
 */
package com.melvetra.welfem.webview

import android.os.Bundle

class PhysicalRecordFragment : WebViewFragment() {

    companion object {
        val TAG: String = PhysicalRecordFragment::class.java.simpleName
        /**
         * The URL goes into arguments, not into a constructor, so it survives fragment recreation.
         */
        fun newInstance(url: String): PhysicalRecordFragment {
            return PhysicalRecordFragment().apply {
                val args = Bundle()
                args.putString("key_web_url", url)
                arguments = args
            }
        }
    }

    /**
     * super is not called, so closing is left to the page script.
     */
    override fun onBackPressed() {
        runJSOnScreenClose()
    }
}
