/*
 * Holds one custom list record decoded with kotlinx.serialization, with var fields such as
 * likes_count and liked that can be updated in place.
 */
package com.meltavex.android.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Decoding accepts either the anime_count or the manga_count key for the same count. Missing keys
 * fall back to the declared defaults, and every field without a default must be present.
 */
@Serializable
data class CustomListItem(
    val id: Long,
    val user_id: Long,
    val description: String,
    val title: String,
    val created_at: String,
    var likes_count: Int,
    val approve_status: Int?,
    @JsonNames("manga_count")
    val anime_count: Int,
    val user_full_name: String,
    val user_handle: String,
    val verified: Int,
    val user_image_url: String,
    val default_cover_image_url: String,
    val images: MutableList<String> = arrayListOf(),
    var liked: Boolean = false,
    var anime_exist_in_list: String = "false",
    var visibility: String = "Private",
    var isAnime:Boolean = true,
)
