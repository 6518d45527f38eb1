/*
 * Gson fills this fan ranking entry from a JSON object, mapping each snake_case key through its
 * SerializedName annotation.
 */
package com.meltavex.android.model.media

import com.google.gson.annotations.SerializedName

/**
 * Only coinsGifted is a var, so it alone can change after parsing.
 */
data class TopCharacterFan (
    @SerializedName("coins_gifted") var coinsGifted: Int,
    @SerializedName("character_id") val characterId: Long,
    @SerializedName("sender_user_id") val senderUserId: Long,
    @SerializedName("user_full_name") val userFullName: String,
    @SerializedName("user_handle") val userHandle: String,
    @SerializedName("user_id") val userId: Long,
    @SerializedName("fans_rank") val fansRank: Int,
    @SerializedName("user_image_url") val userImageUrl: String
)
