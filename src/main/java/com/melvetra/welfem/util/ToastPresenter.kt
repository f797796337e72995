/*
 * Shows short or long Toasts through a Context that construction verifies is the application
 * context, so a presenter never holds an Activity.
 */
package com.melvetra.welfem.util

import android.content.Context
import android.widget.Toast

/**
 * Application contextを使って任意の条件で毎回表示されるToastを表示する
 */
class ToastPresenter(appContext: Context) {
    private val context: Context

    companion object {
        fun showDebugToast(context: Context?, msg: String?) {
            // Toast を表示せずに実装終了
        }
    }

    init {
        // Identity check: passing an Activity or another wrapper throws IllegalArgumentException
        // here.
        require(appContext === appContext.applicationContext) { "Context must be application context" }
        this.context = appContext
    }

    fun showShortToast(msg: String?) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    fun showLongToast(msg: String?) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
    }

}
