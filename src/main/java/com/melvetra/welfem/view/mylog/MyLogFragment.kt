/*
 * Web view tab that opens a fixed page under the "my_log" tab key. Its factory stores that page's
 * URL in the fragment arguments under "key_web_url".
 */
package com.melvetra.welfem.view.mylog

import android.os.Bundle

import com.melvetra.welfem.webview.RootWebViewFragment

class MyLogFragment : RootWebViewFragment() {

    override fun getInitialUrl(): String = "https://wv.app-vendor.example/mylog.html"

    override fun getTabKey(): String = "my_log"

    companion object {
        val TAG = MyLogFragment::class.java.simpleName

        /**
         * The stored URL is read from the new instance's getInitialUrl, so the argument and the
         * override name the same page.
         */
        fun newInstance() = MyLogFragment().also {
            Bundle().apply {
                putString("key_web_url", it.getInitialUrl())
            }.let { bundle ->
                it.arguments = bundle
            }
        }
    }

}
