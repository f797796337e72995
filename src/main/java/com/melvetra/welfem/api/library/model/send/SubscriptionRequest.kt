/*
 * Carries one subscription purchase for serialization, keeping each property's own name as its
 * key; both times are millisecond counts, and four identifiers may be null.
 */
package com.melvetra.welfem.api.library.model.send

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The nullable fields have no default, so every constructor call must pass them, even as null.
 */
@Serializable
data class SubscriptionRequest(
    @SerialName("packageName") val packageName: String,
    @SerialName("purchaseTimeMillis") val purchaseTimeMillis: Long,
    @SerialName("expiresTimeMillis") val expiresTimeMillis: Long,
    @SerialName("subscriptionId") val subscriptionId: String,
    @SerialName("purchaseToken") val purchaseToken: String?,
    @SerialName("orderId") val orderId: String?,
    @SerialName("originalTransactionId") val originalTransactionId: String?,
    @SerialName("transactionId") val transactionId: String?
)
