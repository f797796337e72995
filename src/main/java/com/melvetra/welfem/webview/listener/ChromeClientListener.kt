/*
 * Callback for passing the WebView's file-chooser result callback to a handler.
 */
package com.melvetra.welfem.webview.listener

import android.net.Uri
import android.webkit.ValueCallback

interface ChromeClientListener {
    fun onShowFileChooser(filePath: ValueCallback<Array<Uri>>)
}
