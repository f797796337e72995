/*
 * Serializable user record where only userName is required; absent fields decode as null.
 */
package com.melvetra.welfem.api.library.model

import kotlinx.serialization.Serializable

@Serializable
data class UserInfo(
	val userId: Int? = null,
	val userName: String,
	val genderId: Int? = null,
	val thumbnail: String? = null,
	val userStatus: Int? = null,
	val restrictedUser: Boolean? = null
)
