package com.meltavex.android.model.review

/**
 * The mutable like fields and the defaulted likingOngoing all count in equals and hashCode.
 */
data class Review(
    val anime_name: String?,
    val anime_id: String?,
    val review_id: String,
    val user_id: String,
    val review_text: String,
    val spoiler: Int,
    val created_at: String,

    var likes_count: Int,

    val user_full_name: String,
    val user_handle: String,
    val user_image_url: String?,
    val verified: Int,
    val approve_status: Int?,
    var isLiked: Boolean,
    var likingOngoing: Boolean = false,
)
