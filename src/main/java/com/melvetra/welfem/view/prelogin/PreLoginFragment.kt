/*
 * Full web view screen for a URL passed in its arguments, entering with a slide-up and leaving
 * with a slide-down transition. Page titles reported through onHtmlTitleReceived are cached per
 * URL, so the toolbar shows the loaded page's title when it arrives and again on resume. In error
 * status a placeholder title is set instead and nothing is cached. The binding exists only between
 * onCreateView and onDestroyView, where the title cache and the URL action listener are also
 * released.
 */
package com.melvetra.welfem.view.prelogin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import androidx.transition.TransitionInflater

import com.melvetra.welfem.R
import com.melvetra.welfem.databinding.FragmentWebViewBinding
import com.melvetra.welfem.webview.MyBaseWebViewFragment

import java.util.HashMap

class PreLoginFragment : MyBaseWebViewFragment() {

    private var isError = false

    // KEYS: url, VALUES: title
    private val titleUrlHashMap = HashMap<String, String?>()

    override fun getWebView(): WebView = binding.webView

    override fun onHtmlTitleReceived(title: String?, url: String) {
        super.onHtmlTitleReceived(title, url)

        if (isErrorStatus) {
            //意味なくとも定位置確保のため同自身に保持
            binding.toolbar.setCustomTitle("\u2800")
        } else {
            titleUrlHashMap[url] = title
            // Titles can arrive for pages other than the one on screen, so only the loaded page's
            // title reaches the toolbar; the others wait in the cache.
            if (binding.webView.url == url) {
                binding.toolbar.setCustomTitle(title)
            }
        }
    }

    private var _binding: FragmentWebViewBinding? = null
    /**
     * Throws if it is read before onCreateView or after onDestroyView.
     */
    private val binding
        get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TransitionInflater.from(requireContext()).apply {
            enterTransition = inflateTransition(R.transition.slide_up)
            exitTransition = inflateTransition(R.transition.slide_down)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentWebViewBinding.inflate(inflater)
        return binding.root
    }

    override fun onResume() {
        super.onResume()

        val url = binding.webView.url
        // Brings back the title recorded for the page now loaded, which keeps the toolbar in step
        // after the fragment returns to the foreground.
        if (titleUrlHashMap.containsKey(url)){
            binding.toolbar.setCustomTitle(titleUrlHashMap[url]!!)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        titleUrlHashMap.clear()
        urlActionListener = null
    }

    companion object {
        @JvmField
        val TAG: String = PreLoginFragment::class.java.simpleName

        fun newInstance(url: String) = PreLoginFragment().also {
            Bundle().apply {
                putString("key_web_url", url)
            }.let { bundle ->
                it.arguments = bundle
            }
        }
    }

}
