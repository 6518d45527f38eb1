/*
 * Holds the details of one episode as read from an episode response.
 */
package com.meltavex.android.model

/**
 * The user's own rating and feeling list are vars, so they can change in place. Values such as the
 * rating, episode number and flags are kept as strings.
 */
data class EpisodeDetailsItem(
    val episode_id: Long,
    val anime_id: Long,
    val episode_name: String,
    val episode_number: String,
    val allow_comment: String,
    val episode_rating: String,
    val episode_rating_user_count: Int,
    val created_at: String?,
    val ait_data: String?,
    val anime_name: String,
    val episode_already_rated_by_user: String,
    var episode_rating_by_user: Int?,
    var episode_feeling: List<EpisodeFeelingItem>?,
    val anime_cover_image_url: String,
    val anime_banner_image_url: String?,
    val screen_caps: String?
)
