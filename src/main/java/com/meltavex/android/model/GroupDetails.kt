/*
 * Describes one group: its ids, coins, rank, names, description, comment setting, images and the
 * user's favorite state.
 */
package com.meltavex.android.model

/**
 * love_count and group_favorited_by_user are var, so they can change on an existing instance; the
 * other fields stay fixed.
 */
data class GroupDetails(
    val group_id: Long,
    val anime_id: Long,
    val coins: Int,
    val group_rank: Int,
    var love_count: Int,
    val group_name: String,
    val name_arabic: String,
    val description: String?,
    val allow_comment: String,
    var group_favorited_by_user: String,
    val group_image_url: String,
    val group_cover_image_url: String,
)
