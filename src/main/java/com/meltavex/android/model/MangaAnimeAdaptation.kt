/*
 * Immutable record of one anime adaptation; only the release year may be null.
 */
package com.meltavex.android.model

data class MangaAnimeAdaptation(
    val anime_id: Long,
    val anime_name: String,
    val anime_release_year: String?,
    val anime_cover_image_url: String
)
