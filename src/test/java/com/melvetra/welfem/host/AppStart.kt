/*
 * Records launches rather than asserting. Each case prepares the host and sets up device state. It
 * then launches the splash and main activities as AppRule.start does and runs the looper for 3 s.
 * Finally it draws the window's decor view into a PNG and prints each visible text. signedInMember
 * adds, before the launch, a stored sign-in, granted permissions, a simulated GPS fix and a day's
 * step count.
 */
package com.melvetra.welfem.host

import android.Manifest
import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.fitness.FitnessStore
import com.melvetra.welfem.MainActivity
import com.melvetra.welfem.SplashScreenActivity
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The start: the app launched by its host as a device would launch it (the manifest's launcher, SplashScreenActivity,
 * then MainActivity 400 ms later), on a phone-sized screen with native graphics. Each start saves what the screen shows
 * to target/start-<name>.png and prints the visible texts. Run by `mvn -B test -Dtest=AppStart`, kept out of the tests.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {
    @Before
    fun host() = Host.prepare()

    /** A fresh install: no API token, the main screen never shown. */
    @Test
    fun freshInstall() = start("fresh")

    /**
     * An install where member はなこ of the replacement server's data has signed in and seen the main screen: her API
     * token and the "main shown" flag are stored, as sign-in leaves them. The device's location and today's steps are
     * the host's (Robolectric's location manager, the fitness stand-in's store) and its permissions are granted.
     */
    @Test
    fun signedInMember() {
        // Signs in before the splash starts, so the stored token and main-shown flag are there
        // when it reads them.
        Host.signIn(Host.HANAKO)
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Grants location, activity recognition and notification permissions, so the app's
        // permission checks pass.
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACTIVITY_RECOGNITION, Manifest.permission.POST_NOTIFICATIONS
        )
        val location = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 35.681
            longitude = 139.767
            time = System.currentTimeMillis()
        }
        // Feeds the fix to Robolectric's location manager, where location queries made by the app
        // find it.
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(location)
        // Clears the store before adding 6543 steps at the current time.
        FitnessStore.clear()
        FitnessStore.putSteps(System.currentTimeMillis(), 6543)
        start("member")
    }

    private fun start(name: String) {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        // The splash starts MainActivity after 400 ms, so the looper is advanced that far before
        // the started intent is read.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        // Three seconds of real time let network replies arrive and the screen finish drawing.
        Host.settleFor(3000)
        save(main, name)
    }

    private fun save(activity: Activity, name: String) {
        val root = activity.window.decorView
        // The bitmap takes the decor view's laid-out size, which the qualifiers fix at 360 by 640
        // dp at xhdpi.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/start-$name.png")
        // PNG is lossless, so the quality of 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== start '$name': ${file.path}")
        texts(root).forEach { println("  $it") }
    }

    /**
     * Walks the tree depth first in child order. A hidden view drops its whole subtree, and blank
     * TextViews are skipped, including buttons and edit fields.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
