/*
 * Sends HTTPS JSON requests for subclasses and reports each outcome as a pair of response and
 * error info instead of throwing. The get, post, delete and put helpers all pass into one private
 * request builder. That builder sets the host, path, query parameters, an auth header from the
 * subclass's token and an optional body, then hands any response to checkError. Subclasses supply
 * host and token, and every request fetches apiClient anew.
 */
package com.melvetra.welfem.api.library

import com.melvetra.welfem.api.library.model.ErrorInfo
import io.ktor.client.call.body
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.timeout
import io.ktor.client.request.headers
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.URLProtocol
import io.ktor.http.contentType
import io.ktor.http.path
import kotlin.coroutines.cancellation.CancellationException

abstract class DataApiImp {

    /**
     * Used as the URL host; the scheme is always HTTPS.
     */
    abstract val host: String
    abstract val token: String

    // A new client is created on every access
    val apiClient: ApiClient
        get() = ApiClient()

    companion object {
        // Request timeout in milliseconds, applied to each request, so 20000 means 20 seconds.
        const val TIMEOUT = 20000L
    }

    /**
     * Only GET passes query parameters; the other verbs take just a body.
     */
    internal suspend fun get(path: String, params: Map<String, String?>? = null): Pair<HttpResponse?, ErrorInfo?> =
        request(path = path, HttpMethod.Get, params)

    internal suspend fun post(path: String, body: String? = null): Pair<HttpResponse?, ErrorInfo?> =
        request(path = path, HttpMethod.Post, body = body)

    internal suspend fun delete(path: String, body: String? = null): Pair<HttpResponse?, ErrorInfo?> =
        request(path = path, HttpMethod.Delete, body = body)


    internal suspend fun put(path: String, body: String? = null): Pair<HttpResponse?, ErrorInfo?> =
        request(path = path, HttpMethod.Put, body = body)


    private suspend fun request(
        path: String,
        method: HttpMethod,
        params: Map<String, String?>? = null,
        body: String? = null
    ): Pair<HttpResponse?, ErrorInfo?> {
        // Declared outside try so the catch branches can return it; it stays null when the request
        // call itself throws, since it is assigned only after the call returns.
        var response: HttpResponse? = null
        return try {
            response = apiClient.client.request() {
                timeout {
                    requestTimeoutMillis = TIMEOUT
                }
                url {
                    protocol = URLProtocol.HTTPS
                    host = this@DataApiImp.host
                    // Sets the HTTP method from inside the url block by qualifying the outer
                    // request builder receiver.
                    this@request.method = method
                    contentType(ContentType.Application.Json)
                    path(path)
                    // append adds each pair, so no key replaces an earlier one. A null value is left out.
                    params?.forEach { (key, value) ->
                        value?.let { parameters.append(key, it) }
                    }
                }
                headers {
                    append("X-AUTH", token)
                }
                body?.let {
                    setBody(it)
                }
            }
            // A returned response can still carry an error, for example for any status other than
            // 200.
            Pair(response, checkError(response))
        } catch (e: ClientRequestException) {
            Pair(response, ErrorInfo(0, "client", "ClientRequestException"))
        } catch (e: HttpRequestTimeoutException) {
            Pair(response, ErrorInfo(0, "timeout", "timeout"))
        } catch (e: ServerResponseException) {
            Pair(response, ErrorInfo(0, "server", "serverResponseException"))
        } catch (e: CancellationException) {
            // Cancellation is rethrown so coroutine cancellation still propagates instead of
            // becoming an ErrorInfo.
            throw e
        } catch (e: Exception) {
            // Any other failure becomes an ErrorInfo with code 0 and the exception message, which
            // may be null.
            Pair(response, ErrorInfo(0, "exception", e.message))
        }
    }

    /**
     * エラーを確認する
     */
    private suspend fun checkError(response: HttpResponse): ErrorInfo? {
        return when {
            // A 401 is reported from the status alone, without reading the body.
            response.status == HttpStatusCode.Unauthorized -> {
                ErrorInfo(response.status.value, HttpStatusCode.Unauthorized.description)
            }

            // Only 200 counts as success; other 2xx codes such as 201 fall to the else branch.
            response.status == HttpStatusCode.OK -> {
                null
            }

            else -> {
                try {
                    // Tries to parse the body as ErrorInfo; if that fails, the status code and
                    // exception message are kept instead.
                    response.call.body<ErrorInfo>()
                } catch (e: Exception) {
                    ErrorInfo(response.status.value, "exception", e.message)
                }
            }
        }
    }
}
