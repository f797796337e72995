/*
 * Wraps one required Field; decoding fails when the field is missing.
 */
package com.melvetra.welfem.api.library.model

import kotlinx.serialization.Serializable

@Serializable
data class Constant(
    val field: Field
)
