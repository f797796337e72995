/*
 * A JUnit rule that prepares the host before each test and tears down every activity it built
 * afterwards. start mimics a launch: SplashScreenActivity first, then MainActivity built from the
 * intent the splash started, with each controller recorded. recreate and followMain use the same
 * list, so only activities made through this rule can be recreated or cleaned up.
 */
package com.melvetra.welfem.host

import android.app.Activity
import com.melvetra.welfem.MainActivity
import com.melvetra.welfem.SplashScreenActivity
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * A job test's run of the app: the host prepared before it (see [Host.prepare]), the app started as a device starts it,
 * and its activities closed after it, so that none stays subscribed to EventBus.
 */
class AppRule : ExternalResource() {
    /**
     * Every controller built here, in creation order, so after can destroy them all.
     */
    private val controllers = mutableListOf<ActivityController<out Activity>>()

    override fun before() = Host.prepare()

    override fun after() {
        // Newest first, so MainActivity goes before the splash; runCatching keeps one failing
        // teardown from skipping the rest.
        controllers.asReversed().forEach { runCatching { it.pause().stop().destroy() } }
    }

    /** Starts the app from its launcher, signed in as [token]'s member when one is given, and lets it settle. */
    fun start(token: String? = null, settle: Long = 1500): MainActivity {
        token?.let { Host.signIn(it) }
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).also { controllers += it }.setup().get()
        // Advances the main looper 400 ms so the splash's delayed start of MainActivity runs.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity)
        controllers += main
        return main.setup().get().also { Host.settleFor(settle) }
    }

    /** Recreates [main] as the system does on a rotation, and lets the new one settle. */
    fun recreate(main: MainActivity, settle: Long = 1500): MainActivity =
        (controllers.first { it.get() === main }.recreate().get() as MainActivity).also { Host.settleFor(settle) }

    /** Opens the MainActivity that [activity] started (as URL action 3 does), as the host would. */
    fun followMain(activity: Activity, settle: Long = 1500): MainActivity {
        // Robolectric only records the started intent, so the activity has to be built from it
        // here.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(activity).nextStartedActivity)
        controllers += main
        return main.setup().get().also { Host.settleFor(settle) }
    }
}
