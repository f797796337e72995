/*
 * Models a serializable field with a display name and a value list, and encodes it, or only its
 * values, to JSON using default Json settings.
 */
package com.melvetra.welfem.api.library.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class Field(
    val name: String,
    @SerialName(value = "display_name") val displayName: String,
    @SerialName(value = "values") val list: List<Value>
) {
    fun toJson(): String {
        return Json.encodeToString(this)
    }

    /**
     * Produces a bare JSON array, without name or display name.
     */
    fun toValueList(): String {
        return Json.encodeToString(list)
    }

    enum class FieldId(val id: String) {
        SALE_TYPE("sale_type"),
        PREFECTURE("prefecture_id"),
        SEAT_TYPE("seat_type"),
        DETAIL_CONDITIONS("detail_conditions")
    }
}
