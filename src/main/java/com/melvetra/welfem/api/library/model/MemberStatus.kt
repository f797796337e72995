/*
 * Holds a member's status decoded from JSON with kotlinx.serialization, mapping the keys
 * access_level, mode and cycle_data onto properties. Nested enums translate the raw values: the
 * access-level ints drive the membership checks and account title, MetaTag builds comma-joined tag
 * lists, and GoalSettingMode maps the mode int to a Japanese label.
 */
package com.melvetra.welfem.api.library.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MemberStatus(

    @SerialName("access_level")
    val accessLevel: Int,

    val nickname: String,
    val type: String?,

    val likes: Int?,
    val diaries: Int?,
    val posts: Int?,
    val steps: Int?,

    @SerialName("mode")
    val goalSettingMode: Int?,

    @SerialName("cycle_data")
    val cycleData: CycleData,
) {
    
    /**
     * If access_level is not 1, 2 or 3, all three membership checks return false.
     */
    enum class MemberAccessLevel(val value: Int) {
        UNREGISTERED(1),
        REGISTERED(2),
        SUBSCRIBED(3),
    }

    enum class MetaTag(val value: String) {
        POSTS("posts"),
        DIARIES("diaries"),
        STEPS("steps"),
        LIKES("likes");

        companion object {
            /**
             * Joins in declaration order, giving "posts,diaries,steps,likes".
             */
            fun getAllMetaTag(): String {
                return MetaTag.values().joinToString(",") { it.value }
            }

            /**
             * Keeps the caller's order and does not remove duplicates.
             */
            fun getMetaTag(vararg options: MetaTag): String {
                return options.joinToString(",") { it.value }
            }
        }
    }

    // 目標設定モード（mode の値と表示名）
    enum class GoalSettingMode(val modeValue: Int, val description: String) {

        AVOID_PREGNANCY(1, "避妊希望"),
        DESIRE_PREGNANCY(2, "妊娠希望"),
        HEALTH_MANAGEMENT(3, "体調管理");

        companion object {
            /**
             * goalSettingMode is nullable, so callers must unwrap it first; an unknown code
             * returns null.
             */
            fun fromCode(modeValue: Int): GoalSettingMode? {
                return values().firstOrNull { it.modeValue == modeValue }
            }

            /**
             * Needs an exact match on the Japanese label, otherwise returns null.
             */
            fun fromDescription(description: String): GoalSettingMode? {
                return values().firstOrNull { it.description == description }
            }
        }
    }

    /**
     * Every level except subscribed, including unregistered, gets the general-member title.
     */
    val accountTypeTitle: String
        get() = if (isSubscribedMember()) "プレミアム" else "一般会員"

    fun isNonMember(): Boolean = (accessLevel == MemberAccessLevel.UNREGISTERED.value)

    fun isFreeMember() = (accessLevel == MemberAccessLevel.REGISTERED.value)

    fun isSubscribedMember() = (accessLevel == MemberAccessLevel.SUBSCRIBED.value)
}
