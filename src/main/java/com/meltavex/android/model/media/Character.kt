package com.meltavex.android.model.media

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One character in the character lists. order and rank are set by the favourites screens; fav
 * tells whether the signed-in user has it among their favourites.
 */
@Parcelize
data class Character(
    val character_id: Long,
    val character_name: String,
    val character_image_url: String,
    var love_count: Int,
    var character_order: Int?,
    var character_rank: Int?,
    var character_favorited_by_user: String?,
    var fav: Boolean,
    val information: String?,
    val description: String?,
    var coins: Int,
    val allow_comment: String?
) : Parcelable
