package com.melvetra.welfem.api.library.model.send

/**
 * 걸음수 전송용 모델
 * - date : 걸음수를 나타내는 날짜
 * - steps : 측정된 걸음수
 */
@kotlinx.serialization.Serializable
data class Step(
    val date: Long,
    val steps: Int
)
