package com.meltavex.android.model

/**
 * Wraps a MangaUserRating under a single data field.
 */
data class MangaRatingResponse(
    val data: MangaUserRating
)
