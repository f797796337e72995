/*
 * Holds cycle statistics and predicted dates decoded with kotlinx.serialization, and turns its two
 * integer codes into display labels by comparing them with the values of two nested enums.
 */
package com.melvetra.welfem.api.library.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CycleData(
    @SerialName("avg_cycle_days") val avgCycleDays: Int,
    @SerialName("hormonal_state") val hormonalState: Int,
    @SerialName("next_diet_date") val nextDietDate: Long?,
    @SerialName("avg_period_days") val avgPeriodDays: Int,
    @SerialName("pregnancy_level") val fertilityPotentialLevel: Int,
    @SerialName("last_period_date") val lastPeriodDate: Long?,
    @SerialName("next_period_date") val nextPeriodDate: Long?,
    @SerialName("next_ovulation_date") val nextOvulationDate: Long?,
    @SerialName("is_drps_questionnaire_active") val isDRPSQuestionnaireActive: Boolean,
) {
    /**
     * Recomputed on each read; for example, hormonalState 3 matches LUTEAL_PHASE and gives its
     * label, while 0 or 5 gives an empty string.
     */
    val hormonalStateTitle: String
        get() = if (hormonalState == HormonalPhase.FOLLICULAR_PHASE.value) {
            "卵胞期"
        }else if (hormonalState == HormonalPhase.OVULATION_PHASE.value) {
            "排卵期"
        }else if (hormonalState ==  HormonalPhase.LUTEAL_PHASE.value) {
            "黄体期"
        }else if (hormonalState ==  HormonalPhase.MENSTRUATION.value) {
            "生理"
        }else {
            ""
        }
    /**
     * The property compares hormonalState with these explicit codes, not with ordinal, which
     * starts at 0.
     */
    enum class HormonalPhase (val value: Int) {
        FOLLICULAR_PHASE(1), OVULATION_PHASE(2), LUTEAL_PHASE(3), MENSTRUATION(4)
    }

    /**
     * Same pattern: levels 1 to 3 get a label, and any other level gives an empty string.
     */
    val fertilityPotentialTitle: String
        get() = if (fertilityPotentialLevel == FertilityPotential.SMALL.value)
            "小"
        else if (fertilityPotentialLevel == FertilityPotential.MEDIUM.value)
            "中"
        else if (fertilityPotentialLevel == FertilityPotential.HIGH.value)
            "高"
        else ""
    enum class FertilityPotential (val value: Int) {
        SMALL(1), MEDIUM(2), HIGH(3)
    }
}
