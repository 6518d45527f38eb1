package com.meltavex.android.model.post

/**
 * Represents a single activity entry in the activity log feed.
 *
 * The `user`, `anime` and `episode` fields are not part of the item itself; they are
 * filled in from the sibling arrays of the response (see [ActivityLogResponse.toActivityLogItems]).
 */
data class ActivityLogItem(
    val id: Long,
    val user_id: Long?,
    val anime_id: Long?,
    val episode_id: Long?,
    val activity_type_id: Long,
    val activity_type: String,
    val created_at: String,
    var user: ActivityLogUser? = null,
    var anime: ActivityLogAnime? = null,
    var episode: ActivityLogEpisode? = null
)
