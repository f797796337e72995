package com.melvetra.welfem.host

import java.net.HttpURLConnection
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
    const val SAKURA = "tok-sakura-7b41d0"
    const val GUEST = "tok-guest-5e08a3"

    fun prepare() {
        KeyStoreStandIn.install()
        awaitServer()
        call("POST", "/__test/reset", "{}")
    }

    /** Test-only calls into the replacement server. */
    fun call(method: String, path: String, body: String): Int {
        val conn = URL("https://api.service.example$path").openConnection() as HttpURLConnection
        conn.requestMethod = method
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/json")
        conn.outputStream.use { it.write(body.toByteArray()) }
        return conn.responseCode.also { conn.disconnect() }
    }

    private fun awaitServer() {
        repeat(100) {
            try {
                Socket().use { it.connect(InetSocketAddress("127.0.0.1", 443), 200); return }
            } catch (e: Exception) {
                Thread.sleep(100)
            }
        }
        error("the replacement server does not answer on 127.0.0.1:443")
    }
}
