package com.melvetra.welfem.api.library.model

import kotlinx.serialization.Serializable

/**
 * One input of FormData; type holds a FormData.FormInputType value.
 */
@Serializable
data class FormInput(
    val id: Int,
    val type: String,
    val choices: List<FormInputChoice>? = null
)
