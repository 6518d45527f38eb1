/*
 * Holds one review with its author's profile fields; only anime name, anime id, both user images
 * and approve status may be null.
 */
package com.meltavex.android.model.review

data class ReviewDomain (
    val anime_name: String?,
    val anime_id: String?,
    val review_id: String,
    val user_id: String,
    val review_text: String,
    val spoiler: Int,
    val created_at: String,
    val likes_count: Int,
    val user_full_name: String,
    val user_handle: String,
    val user_image: String?,
    val user_image_url: String?,
    val verified: Int,
    val approve_status: Int?
)
