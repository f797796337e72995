/*
 * Wraps a Ktor HTTP client on the OkHttp engine with JSON content negotiation and the timeout
 * plugin, and exposes a dispatcher for callers.
 */
package com.melvetra.welfem.api.library

import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.Dispatchers
import kotlinx.serialization.json.Json

class ApiClient {
    val client = HttpClient(OkHttp) {
        install(ContentNegotiation) {
            json(
                Json {
                    isLenient = false
                    // Fields in responses that have no matching property are skipped instead of
                    // failing decoding. isLenient false still requires strict JSON.
                    ignoreUnknownKeys = true
                    allowSpecialFloatingPointValues = true
                    useArrayPolymorphism = false
                },
            )
        }
        // Installed without configuration, so no timeout values are set at this level.
        install(HttpTimeout)
    }

    val dispatcher = Dispatchers.Default
}
