/*
 * Serializable error payload; missing httpStatusCode decodes as 0 and missing message as null.
 */
package com.melvetra.welfem.api.library.model

import kotlinx.serialization.Serializable

@Serializable
data class ErrorInfo(
    val httpStatusCode : Int = 0,
    val code : String,
    val message  : String? = null
)
