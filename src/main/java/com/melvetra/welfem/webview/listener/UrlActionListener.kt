/*
 * Callback that receives a URL-triggered action as a Bundle of arguments.
 */
package com.melvetra.welfem.webview.listener

import android.os.Bundle

interface UrlActionListener {
    fun onUrlAction(args: Bundle)
}
