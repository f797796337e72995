/*
 * Serializable top content: category lists, a questionnaire flag and optional vote info.
 */
package com.melvetra.welfem.api.library.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName binds categoryContent and isDRPSQuestionnaireActive to the JSON keys categories and
 * is_drps_questionnaire_active.
 */
@Serializable
data class TopContent(
    @SerialName("categories")
    val categoryContent: List<CategoryContent>,
    @SerialName("is_drps_questionnaire_active")
    val isDRPSQuestionnaireActive: Boolean,
    val vote: VoteInfo?,
)
