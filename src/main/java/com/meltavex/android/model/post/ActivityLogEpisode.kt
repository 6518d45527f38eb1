/*
 * Episode record that an item's episode_id is matched against; it also carries its anime's id and
 * name.
 */
package com.meltavex.android.model.post

data class ActivityLogEpisode(
    val episode_id: Long,
    val episode_name: String,
    val anime_id: Long,
    val allow_comment: String,
    val anime_name: String
)
