/*
 * Serializable payload holding a device token string, written under the name "device_token".
 */
package com.melvetra.welfem.api.library.model.send

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Notification(
    @SerialName("device_token") val deviceToken: String
)
