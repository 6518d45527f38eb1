package com.meltavex.android.model.user

/**
 * Holds one moderator's numeric id, title, handle, full name and image URL.
 */
data class ModeratorUser(
    val user_id: Long,
    val title: String,
    val user_handle: String,
    val user_full_name: String,
    val user_image_url: String
)
