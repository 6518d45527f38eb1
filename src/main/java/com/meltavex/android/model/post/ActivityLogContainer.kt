/*
 * Holds one page of feed items alongside the users, animes and episodes those items reference by
 * id.
 */
package com.meltavex.android.model.post

data class ActivityLogContainer(
    val meta: ActivityLogMeta,
    val data: List<ActivityLogItem>,
    val users: List<ActivityLogUser>,
    val animes: List<ActivityLogAnime>,
    val episodes: List<ActivityLogEpisode>
)
