package com.meltavex.android.model.post

/**
 * Reaction defaults to "none", following and followsYou to false; all are mutable, and verified may
 * be null.
 */
data class ReactionUser(
    val user_id: Long,
    val user_full_name: String,
    val user_handle: String,
    val user_image_url: String,
    val verified: Int?,

    var reaction: String = "none",
    var following: Boolean = false,
    var followsYou: Boolean = false
)
