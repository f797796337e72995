package com.melvetra.welfem.api.library.model

import kotlinx.datetime.LocalDateTime

/**
 * Case-sensitive text substitution: MM is month and mm is minute, and the year is not padded.
 * "HH:mm:ss" at 9:07:05 gives "09:07:05".
 */
fun LocalDateTime.formatToPattern(format: String): String {
    return format
        .replace("yyyy", year.toString())
        .replace("MM", monthNumber.toString().padStart(2, '0'))
        .replace("dd", dayOfMonth.toString().padStart(2, '0'))
        .replace("HH", hour.toString().padStart(2, '0'))
        .replace("mm", minute.toString().padStart(2, '0'))
        .replace("ss", second.toString().padStart(2, '0'))
}
