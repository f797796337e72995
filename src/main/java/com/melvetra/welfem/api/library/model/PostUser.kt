/*
 * Serializable user record with an id, a name, a gender id, a thumbnail and a boolean follow flag.
 */
package com.melvetra.welfem.api.library.model

import kotlinx.serialization.Serializable

@Serializable
data class PostUser(
    val userId: Int,
    val userName: String,
    val genderId: Int,
    val thumbnail: String,
    val followFlag: Boolean,
)
