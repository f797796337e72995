package com.melvetra.welfem.host

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.frybits.harmony.getHarmonySharedPreferences
import com.melvetra.welfem.util.AppPreference
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.time.Duration
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URL

/**
 * The host's part of a run: the key store stand-in, and the replacement server (stubs/server, started by the build)
 * reset to its data file.
 */
object Host {
    /** API tokens of the replacement server's members (stubs/server/data.json). */
    const val HANAKO = "tok-hanako-3f9c1e"
    /**
     * Tokens of the other members in the server's data, passed to signIn the same way.
     */
    const val SAKURA = "tok-sakura-7b41d0"
    const val GUEST = "tok-guest-5e08a3"
    const val MIDORI = "tok-midori-c2d6f8"

    fun prepare() {
        // Installed before the preference stores are touched below.
        KeyStoreStandIn.install()
        awaitServer()
        call("POST", "/__test/reset", "{}")
        // The app keeps its preference stores for the process, so a test starts from cleared ones.
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        AppPreference.clearPref(context)
        // This store is cleared by name with commit, so the clear is written before the test goes
        // on.
        context.getHarmonySharedPreferences("chiral_shared_prefs").edit().clear().commit()
    }

    /** The stored state of an install where this member has signed in and the main screen was shown once. */
    fun signIn(token: String) {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        AppPreference.setApiToken(context, token)
        AppPreference.setIsMainShown(context, true)
    }

    /**
     * Runs the main looper, its clock moving on with real time so that frames and delayed work run, while the app's
     * requests come back, until [done] holds; fails after 10 s.
     */
    fun settle(done: () -> Boolean) {
        // The 10 s deadline counts real time, not looper time.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "the screen did not settle" }
            // Each turn moves the looper clock 20 ms and runs what is due, then sleeps 20 ms so
            // network threads can deliver; within 10 s that is about 250 turns at most.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    /** Runs the main looper for [millis] while requests come back. */
    fun settleFor(millis: Long) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }


    /** Test-only calls into the replacement server. */
    fun call(method: String, path: String, body: String): Int {
        // Only the path varies; the body is sent as JSON, and reading responseCode performs the
        // request.
        val conn = URL("https://api.service.example$path").openConnection() as HttpURLConnection
        conn.requestMethod = method
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/json")
        conn.outputStream.use { it.write(body.toByteArray()) }
        return conn.responseCode.also { conn.disconnect() }
    }

    private fun awaitServer() {
        // Up to 100 tries, each a 200 ms connect timeout plus a 100 ms sleep on failure, so about
        // 30 s at most before error.
        repeat(100) {
            try {
                // This return leaves awaitServer itself, since repeat is inline.
                Socket().use { it.connect(InetSocketAddress("127.0.0.1", 443), 200); return }
            } catch (e: Exception) {
                Thread.sleep(100)
            }
        }
        error("the replacement server does not answer on 127.0.0.1:443")
    }
}
