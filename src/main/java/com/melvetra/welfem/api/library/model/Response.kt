/*
 * Generic wrapper pairing nullable data, error info and the raw Ktor HttpResponse.
 */
package com.melvetra.welfem.api.library.model

import io.ktor.client.statement.HttpResponse

data class Response<T>(
    val data: T?,
    val errorInfo: ErrorInfo?,
    val httpResponse: HttpResponse?,
)
