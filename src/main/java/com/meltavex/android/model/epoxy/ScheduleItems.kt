package com.meltavex.android.model.epoxy

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * JSON keys are the capitalized day names; every day is required.
 */
@Serializable
data class ScheduleItems(
    @SerialName("Saturday") val saturday: List<ScheduleAnime>,
    @SerialName("Sunday") val sunday: List<ScheduleAnime>,
    @SerialName("Monday") val monday: List<ScheduleAnime>,
    @SerialName("Tuesday") val tuesday: List<ScheduleAnime>,
    @SerialName("Wednesday") val wednesday: List<ScheduleAnime> ,
    @SerialName("Thursday") val thursday: List<ScheduleAnime>,
    @SerialName("Friday") val friday: List<ScheduleAnime>
)
