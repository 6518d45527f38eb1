package com.meltavex.android.model.media

/**
 * How many users hold an anime in each of their lists.
 */
data class SeriesStatus(
    val animes_favorites: Float,
    val animes_watching: Float,
    val animes_plan_to_watch: Float,
    val animes_watched: Float,
    val anime_dropped: Float
)
