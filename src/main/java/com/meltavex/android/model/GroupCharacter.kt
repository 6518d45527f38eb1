/*
 * One character listed under a group, with its id, name and image URL.
 */
package com.meltavex.android.model

data class GroupCharacter(
    val character_id: Long,
    val character_name: String,
    val character_image_url: String
)
