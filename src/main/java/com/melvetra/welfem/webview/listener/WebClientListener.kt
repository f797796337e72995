/*
 * Callbacks for page title, load error, reload and URL action events from a web client.
 */
package com.melvetra.welfem.webview.listener

import android.os.Bundle

interface WebClientListener {
    fun onTitleReceived(title: String, url: String)
    fun onError(loadingUrl: String)
    fun onReload(url: String)
    fun onUrlAction(args: Bundle)
}
