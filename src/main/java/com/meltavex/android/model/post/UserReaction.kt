package com.meltavex.android.model.post

/**
 * The logged-in user's reaction on one post.
 */
data class UserReaction(
    val post_id: Long,
    val reaction: String
)
