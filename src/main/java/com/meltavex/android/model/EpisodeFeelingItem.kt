/*
 * Holds one feeling entry for an episode, with its percentage and user mark.
 */
package com.meltavex.android.model

data class EpisodeFeelingItem(
    val episode_id: Long,
    val episode_feeling: String,
    val user_has_marked:String,
    val feeling_percentage: String
)
