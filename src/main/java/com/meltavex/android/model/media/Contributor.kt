package com.meltavex.android.model.media

/**
 * A user's edit counts per kind; news and reviews may be absent.
 */
data class Contributor(
    val user_id: Long,
    val user_full_name: String,
    val user_image_url: String,
    val recommendations: Int,
    val anime: Int,
    val episodes: Int,
    val characters: Int,
    val news: Int?,
    val reviews: Int?
)
