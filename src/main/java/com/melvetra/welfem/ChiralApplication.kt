/*
 * Initializes MMKV storage once when the app process starts.
 */
package com.melvetra.welfem

import android.app.Application
import com.tencent.mmkv.MMKV

class ChiralApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        MMKV.initialize(this)
    }
}
