/*
 * Serializable payload holding one integer mode, written under its own property name.
 */
package com.melvetra.welfem.api.library.model.send

import kotlinx.serialization.Serializable

@Serializable
data class GoalMode(
    val mode: Int
)
