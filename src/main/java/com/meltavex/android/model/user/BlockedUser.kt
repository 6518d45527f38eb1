/*
 * A blocked user's id, full name, image URL and blocked-at time string.
 */
package com.meltavex.android.model.user

class BlockedUser(
    val user_id: Long,
    val user_full_name: String,
    val user_image_url: String,
    val blocked_at: String
)
