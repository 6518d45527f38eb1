package com.meltavex.android.model.epoxy

import kotlinx.serialization.Serializable

/**
 * JSON keys must match these capitalized day names; every day is required.
 */
@Serializable
data class ScheduleItems(
    val Saturday: List<ScheduleAnime>,
    val Sunday: List<ScheduleAnime>,
    val Monday: List<ScheduleAnime>,
    val Tuesday: List<ScheduleAnime>,
    val Wednesday: List<ScheduleAnime> ,
    val Thursday: List<ScheduleAnime>,
    val Friday: List<ScheduleAnime>
)
