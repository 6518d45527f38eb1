/*
 * Holds one recommendation that pairs a source manga with a recommended manga, along with the
 * recommending user's details, comment text and like count.
 */
package com.meltavex.android.model.recommend

/**
 * Only idsum_count and user_has_liked are nullable, and created_at and recommendation_status are
 * kept as unparsed strings.
 */
data class MangaRecommendation(
    val manga_recommendation_id: Long,
    val manga_id: Long,
    val manga_name: String,
    val manga_cover_image_url: String,
    val recommended_manga_id: Long,
    val recommended_manga_name: String,
    val recommended_manga_cover_image_url: String,
    val recommendation_comments: String,
    val likes_count: Int,
    val recommendation_status: String,
    val idsum_count: Int?,
    val user_id: Long,
    val user_handle: String,
    val user_full_name: String,
    val user_image_url: String,
    val user_has_liked: String?,
    val created_at: String
)
