/*
 * Holds one episode row for a list: ids, name, number, rating as a string, rating count, and the
 * only mutable field, watch history.
 */
package com.meltavex.android.model

data class EpisodeListItem(
    val episode_id: Long,
    val anime_id: Long,
    val episode_name: String,
    val episode_number: Int,
    val allow_comment: String,
    val episode_rating: String,
    val episode_rating_user_count: Int,
    val created_at: String?,
    val ait_data: String?,
    var episode_watched_history: String?
)
