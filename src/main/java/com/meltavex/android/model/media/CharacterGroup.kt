package com.meltavex.android.model.media

/**
 * Parse json response for character details lists
 */
data class CharacterGroup(
    val group_id: Long,
    val group_name: String,
    val group_image_url: String
)
