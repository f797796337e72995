/*
 * Holds one library article decoded from JSON, with snake_case keys mapped through SerialName, and
 * derives two views of it: whether a member level may open it, and a short like count for display.
 * The like count and liked flag are var, so they can be updated after decoding.
 */
package com.melvetra.welfem.api.library.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

@Serializable
data class Article(
    val id: Int,
    val url: String,
    @SerialName("category_id") val categoryId: Int?,
    @SerialName("tag_id") val tagID: Int?,
    @SerialName("is_slider") val isSlider: Int,
    @SerialName("likes") var totalLike: Int,
    @SerialName("is_liked") var isLiked: Boolean,
    @SerialName("access_level") val accessLevel: Int,
    @SerialName("image_url") val imageURL: String?,
    @SerialName("public_datetime") val publicDateTime: Long,
) {
    fun hasAccess(userLevel: Int): Boolean {
        // A subscribed user gets every article, whatever its access level.
        if (userLevel == MemberStatus.MemberAccessLevel.SUBSCRIBED.value) {
            return true
        }
        // Other users pass only if their level is at most REGISTERED and the article is marked
        // REGISTERED; any other pairing returns false.
        return if (userLevel <= MemberStatus.MemberAccessLevel.REGISTERED.value &&
            accessLevel == MemberStatus.MemberAccessLevel.REGISTERED.value
        ) {
            true
        } else {
            false
        }
    }

    val formatedLikes: String
        get() {
            // 2,300,000 gives "2.3M", 1,500 gives "1.5K" and 999 stays "999".
            return if (totalLike >= 1000000) {
                formatNumber(totalLike.toDouble().div(1000000)) + "M"
            } else if (totalLike >= 1000) {
                formatNumber(totalLike / 1000.0) + "K"
            } else {
                totalLike.toString()
            }
        }

    // One decimal at most, none when whole: 1.5 gives "1.5", 2.0 gives "2".
    private fun formatNumber(value: Double): String =
        DecimalFormat("0.#", DecimalFormatSymbols(Locale.US)).format(value)
}
