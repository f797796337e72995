/*
 * Helpers the job tests share to drive the app under Robolectric. They drain the main looper, wait
 * for a fragment or a list row to appear, and reach a web window's view and the JS bridge it
 * registered. They also build a fake WebView request and ask the test server for a member's
 * status. Waits go through Host.settle, so callers get a view only once the app has put it on
 * screen.
 */
package com.melvetra.welfem.host

import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.melvetra.welfem.R
import com.melvetra.welfem.api.library.DataApi
import com.melvetra.welfem.api.library.model.MemberStatus
import com.melvetra.welfem.util.CryptoHelper
import com.melvetra.welfem.webview.AppJavaScript
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/** What job tests look at and act on: screens, rows, web windows and their JS bridge, the server's view. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** The shown fragment of type [T], once the app shows one. */
inline fun <reified T : Fragment> FragmentActivity.shown(): T {
    Host.settle { supportFragmentManager.fragments.any { it is T && it.isVisible } }
    // Several fragments of type T can be visible at once, and the last one added is the one on
    // top.
    return supportFragmentManager.fragments.filterIsInstance<T>().last { it.isVisible }
}

/** The fragment the app added under [tag] (web windows are tagged with their URL). */
fun FragmentActivity.tagged(tag: String): Fragment = idle().let { supportFragmentManager.findFragmentByTag(tag)!! }

fun Fragment.webView(): WebView = requireView().findViewById(R.id.web_view)

/** The JS bridge object the web window registered, called here as its page calls it. */
fun Fragment.bridge() = shadowOf(webView()).getJavascriptInterface("Android") as AppJavaScript

fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

/** The row at [position], scrolled to as a user would. */
fun RecyclerView.row(position: Int): View {
    // A row only has a view holder once it is laid out, so the list is scrolled to it each time
    // the check fails.
    Host.settle { (findViewHolderForAdapterPosition(position) != null).also { if (!it) scrollToPosition(position) } }
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/** A main-frame request for [url], as WebView hands it to its client. */
fun request(url: String) = object : WebResourceRequest {
    override fun getUrl(): Uri = Uri.parse(url)
    override fun isForMainFrame() = true
    override fun isRedirect() = false
    override fun hasGesture() = true
    override fun getMethod() = "GET"
    override fun getRequestHeaders() = emptyMap<String, String>()
}

/** The member status the server reports for [token], with every counter. */
fun memberStatus(token: String): MemberStatus = runBlocking {
    // A fresh one-time token is made from the member token on each call, and every meta tag is
    // asked for so that all counters come back.
    DataApi("api.service.example", CryptoHelper.getOneTimeToken(token))
        .fetchMemberStatus(MemberStatus.MetaTag.getAllMetaTag()).data!!
}
