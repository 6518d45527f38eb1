/*
 * Serializable section with a title, an optional more-link defaulting to null and schedule items,
 * tagged "ScheduleSection".
 */
package com.meltavex.android.model.epoxy

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("ScheduleSection")
data class ScheduleSection(
    val title: String,
    val moreLink: String? = null,
    val data: ScheduleItems
) : Section()
