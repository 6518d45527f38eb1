/*
 * Holds one watched-episode entry that combines episode and anime fields, serializable with
 * kotlinx.serialization; only watchingModeView can change after construction.
 */
package com.meltavex.android.model

import kotlinx.serialization.Serializable

/**
 * Property names serve as the serialized keys; watchingModeView has a default of NONE, so input
 * may leave it out.
 */
@Serializable
data class WatchedList(
    val episode_id:Long,
    val episode_number: Int,
    val episode_name: String,
    val episode_rating: String,
    val allow_comment: String,
    val remaining_episodes:Int,
    val anime_id: Long,
    val anime_name: String,
    val anime_cover_image: String,
    val updated_at: String,
    val list: String,
    val anime_cover_image_url:String,
    var watchingModeView: WatchingModeView = WatchingModeView.NONE
)
