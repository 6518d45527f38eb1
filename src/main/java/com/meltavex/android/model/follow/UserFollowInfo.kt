package com.meltavex.android.model.follow

/**
 * Follow state between the logged-in user and user_id; both flags hold "Yes" or "No".
 */
data class UserFollowInfo(
    val user_id: Long,
    val you_following: String,
    val follows_you: String
)
