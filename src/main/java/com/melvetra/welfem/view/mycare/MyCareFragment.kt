/*
 * Web view tab that opens a fixed page under the "mycare" tab key. Its factory stores that page's
 * URL in the fragment arguments under "key_web_url".
 */
package com.melvetra.welfem.view.mycare

import android.os.Bundle

import com.melvetra.welfem.webview.RootWebViewFragment

class MyCareFragment: RootWebViewFragment() {

    override fun getInitialUrl(): String = "https://wv.app-vendor.example/mycare.html"

    override fun getTabKey(): String = "mycare"


    companion object {
        val TAG = MyCareFragment::class.java.simpleName
        /**
         * The stored URL is read from the new instance's getInitialUrl, so the argument and the
         * override name the same page.
         */
        fun newInstance() = MyCareFragment().also {
            Bundle().apply {
                putString("key_web_url", it.getInitialUrl())
            }.let { bundle ->
                it.arguments = bundle
            }
        }
    }
}
