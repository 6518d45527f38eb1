/*
 * Holds one serializable schedule entry that pairs an anime's details with its schedule day and
 * order.
 */
package com.meltavex.android.model.epoxy

import kotlinx.serialization.Serializable

/**
 * When kotlinx.serialization decodes input that lacks them, season and release year become null
 * and rating becomes "--".
 */
@Serializable
data class ScheduleAnime (

    val anime_id: Long?,
    val anime_name: String?,
    val anime_type: String?,
    val anime_status: String?,
    val anime_season: String? = null,
    val anime_release_year: String? = null,
    val anime_rating: String = "--",
    val schedule_id: Long?,
    val schedule_day: String?,
    val schedule_order: Int?,
    val anime_genres: String?,
    val anime_cover_image_url: String?
    )
