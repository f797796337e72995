/*
 * Wraps a list of steps so its serialized form holds them under the key "data".
 */
package com.melvetra.welfem.api.library.model.send

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class StepsData(@SerialName("data") val steps: List<Step>)
