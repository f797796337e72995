/*
 * Serializable wrapper for one required message string; decoding without it throws.
 */
package com.melvetra.welfem.api.library.model

import kotlinx.serialization.Serializable

@Serializable
data class PostComment(
    val message:String
)
