/*
 * Turns a user's six anime list totals from UserStatsResult into Floats for a chart, in
 * constructor order: favourites, watching, plan to watch, watched, on hold, dropped.
 */
package com.meltavex.android.model.chart

import com.meltavex.android.model.user.UserStatsResult

/**
 * A user's anime list sizes as chart values.
 */
data class AnimeListCount(
    val animes_favorites: Float,
    val animes_watching: Float,
    val animes_plan_to_watch: Float,
    val animes_watched: Float,
    val anime_on_hold: Float,
    val anime_dropped: Float
) {
    companion object {
        /**
         * Arguments are positional, so reordering the constructor parameters would silently swap
         * chart values.
         */
        fun from(stats: UserStatsResult) = AnimeListCount(
            stats.total_animes_user_favorites.toFloat(),
            stats.total_animes_user_watching.toFloat(),
            stats.total_animes_user_plan_to_watch.toFloat(),
            stats.total_animes_user_watched.toFloat(),
            stats.total_animes_user_on_hold.toFloat(),
            stats.total_animes_user_dropped.toFloat()
        )
    }
}
