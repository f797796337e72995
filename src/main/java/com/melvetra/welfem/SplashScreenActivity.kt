/*
 * Shows the system splash screen, then opens MainActivity after 400 ms and finishes itself. The
 * delayed start is posted on a main-looper handler, and onDestroy clears it. It also creates a
 * UrlActionResolver with this activity as listener.
 */
package com.melvetra.welfem

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.melvetra.welfem.webview.listener.UrlActionListener
import com.melvetra.welfem.webview.listener.UrlActionResolver

class SplashScreenActivity : AppCompatActivity(), UrlActionListener {

    // コントローラー
    private var actionListener: UrlActionListener? = null
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen library requires this call before super.onCreate.
        installSplashScreen()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        handler.postDelayed({
            showMain()
        }, 400)

        // URL受信関連の初期化
        actionListener = UrlActionResolver(this)
    }

    private fun showMain() {
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing removes the splash from the back stack, so Back from the main screen does not
        // return here.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending callback, including showMain if the activity is
        // destroyed within 400 ms.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onUrlAction(args: Bundle) {
        TODO("Not yet implemented")
    }

}
