/*
 * Holds a form for kotlinx.serialization, with title, answer-button label, answered flag and
 * inputs, mapping snake_case JSON keys through SerialName.
 */
package com.melvetra.welfem.api.library.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FormData(
    val title: String?,
    @SerialName("answer_button_name")
    val answerButtonName: String?,
    @SerialName("is_answered")
    val isAnswered: Boolean,
    val inputs: List<FormInput>
) {
    /**
     * Each constant's string is in value and can differ from its name, as TEXT_AREA is "textArea",
     * so matching a type string needs value rather than name.
     */
    enum class FormInputType(val value: String) {
        TEXT("text"),
        TEXT_AREA("textArea"),
        RADIO("radio"),
        SELECT("select"),
        CHECK_BOX("checkbox"),
        TITLE("title"),
        IMAGE("image"),
        SMILE_SCALE("smile_scale"),
        CIRCLE_SCALE("circle_scale"),
        LIKERT_SCALE("likert_scale"),
        BUTTON("button")
    }
}
