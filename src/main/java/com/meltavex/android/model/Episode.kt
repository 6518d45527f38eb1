/*
 * Defines the base for episode notifications and helpers that read episode list names and unwrap
 * responses.
 */
package com.meltavex.android.model

sealed class Episode: NotificationModel() {
    abstract val episode_id: Long
    abstract val comment_type: String
}


/**
 * Both helpers look for the same marker text; the name helper removes it and trims spaces.
 */
fun EpisodeListItem.episodeName(): String = episode_name.replace("- فلر", "").trim()

fun EpisodeListItem.isFiller(): Boolean = episode_name.contains("- فلر")

/**
 * Returns only the first entry of response.data and ignores any others.
 */
fun EpisodeResponse.toEpisodeDetailsItem(): EpisodeDetailsItem {
    return response.data[0]
}
