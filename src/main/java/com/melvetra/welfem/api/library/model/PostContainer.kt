/*
 * Pairs a boolean status with one Post; both must be present to decode.
 */
package com.melvetra.welfem.api.library.model

import kotlinx.serialization.Serializable

@Serializable
data class PostContainer(
    val status:Boolean,
    val post:Post
)
