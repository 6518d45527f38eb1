/*
 * One anime linked to a group; toAnimes turns lists of these into Anime items.
 */
package com.meltavex.android.model

data class GroupAnime(
    val anime_id: Long,
    val anime_name: String,
    val anime_status: String,
    val anime_release_year: String,
    val anime_rating: String?,
    val anime_cover_image_url: String
)
