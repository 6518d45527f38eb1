/*
 * Holds one anime's details as flat fields: only anime_id is typed as Long, and every other value,
 * including dates, flags and URLs by name, is kept as a String.
 */
package com.meltavex.android.model.post

data class ActivityLogAnime(
    val anime_id: Long,
    val anime_name: String,
    val anime_type: String,
    val anime_status: String,
    val anime_android_published: String,
    val anime_ios_published: String,
    val anime_featured: String,
    val anime_season: String,
    val anime_release_year: String,
    val anime_age_rating: String,
    val anime_description: String,
    val anime_cover_image: String,
    val anime_trailer_url: String,
    val anime_cover_image_url: String
)
