/*
 * Abstract fragment that shows one tab's WebView, with subclasses giving the tab key and the start
 * URL. In onCreateView the tab key is registered as a reload key, and main-thread EventBus reload
 * events then load either the event's URL or the start URL. Page titles are cached by URL, shown
 * in the toolbar only when they belong to the page on screen, and applied again on resume. The
 * binding is valid only from onCreateView until onDestroyView.
 */
package com.melvetra.welfem.webview

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.melvetra.welfem.databinding.FragmentWebViewBinding
import com.melvetra.welfem.event.ReloadEvent
import com.melvetra.welfem.event.ReloadTopInfo

import java.util.HashMap

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class RootWebViewFragment : MyBaseWebViewFragment() {
    private val titleUrlHashMap = HashMap<String, String>()

    private var _binding: FragmentWebViewBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    protected val binding get() = _binding!!

    /**
     * Wall-clock milliseconds of the most recent loadUrl or reload call.
     */
    private var lastUpdatedTime: Long = 0

    protected abstract fun getTabKey(): String

    protected abstract fun getInitialUrl(): String

    private fun loadInitialUrl() {
        loadUrl(getInitialUrl())
    }

    override fun getWebView(): WebView {
        return binding.webView
    }

    override fun onHtmlTitleReceived(title: String?, url: String) {
        super.onHtmlTitleReceived(title, url)

        if (!isErrorStatus && title != null) {
            // Cached even when this URL is not the page on screen, so onResume can show it later.
            titleUrlHashMap[url] = title

            // Update webview's title
            val webViewUrl = webView.url
            // A title that arrives for a different URL than the page on screen leaves the toolbar
            // unchanged.
            if (webViewUrl == null || webViewUrl != url) return
            with(binding) { toolbar.setCustomTitle(title) }
        } else {
            // On error or a null title, a fixed text replaces the toolbar title, so the previous
            // page's title does not remain.
            with(binding) { toolbar.setCustomTitle("\u2800") }
        }
    }

    override fun loadUrl(url: String?) {
        Log.d(TAG, "Load url: $url")
        lastUpdatedTime = System.currentTimeMillis()
        super.loadUrl(url)
    }

    override fun reload() {
        Log.d(TAG, "Reload page!")
        lastUpdatedTime = System.currentTimeMillis()
        super.reload()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Registering the key lets ReloadEvent messages with this tab key pass the isKeyExisted
        // check.
        addReloadKey(getTabKey())

        // Inflate the layout for this fragment
        _binding = FragmentWebViewBinding.inflate(inflater)
        return binding.root
    }

    override fun onResume() {
        super.onResume()

        // Update webview's title when resume
        val webViewUrl = webView.url
        // A null URL matches no entry, so the toolbar keeps its current title.
        if (titleUrlHashMap.containsKey(webViewUrl)) {
            with(binding) { toolbar.setCustomTitle(titleUrlHashMap[webViewUrl]) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the destroyed view hierarchy.
        _binding = null
    }

    override fun fitsStatusBar(view: View) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, windowInsets ->
            val inset = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            // The cast requires margin layout params, and only the left, right and top insets
            // become margins.
            val params = (v.layoutParams as ViewGroup.MarginLayoutParams).apply {
                leftMargin = inset.left
                rightMargin = inset.right
                topMargin = inset.top
            }
            v.layoutParams = params

            // Consuming the insets stops them from reaching child views.
            WindowInsetsCompat.CONSUMED
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(e: ReloadTopInfo) {
        loadInitialUrl()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(event: ReloadEvent) {
        Log.d(TAG, "ReloadEvent key: ${event.key} url: ${event.url}")

        // Events for keys that are not registered are ignored, and a null URL falls back to the
        // start URL.
        if (isKeyExisted(event.key)) {
            if (event.url != null) loadUrl(event.url) else loadInitialUrl()
        }
    }

    companion object {
        private val TAG = RootWebViewFragment::class.java.simpleName
    }
}
