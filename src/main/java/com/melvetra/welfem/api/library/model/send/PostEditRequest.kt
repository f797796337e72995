/*
 * Bundles an integer category, a title and a message text into one serializable value for a post
 * edit.
 */
package com.melvetra.welfem.api.library.model.send

@kotlinx.serialization.Serializable
data class PostEditRequest(
    val category : Int,
    val title : String,
    val message : String,
)
