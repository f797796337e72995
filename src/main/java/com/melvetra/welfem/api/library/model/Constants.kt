/*
 * Holds a list of Field values that kotlinx.serialization can encode and decode.
 */
package com.melvetra.welfem.api.library.model

import kotlinx.serialization.Serializable

@Serializable
data class Constants(
    val field: List<Field>
)
