package com.meltavex.android.model.recommend

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The anime counterpart of MangaRecommendation; the server names the id sum "idssum" here.
 */
@Parcelize
data class AnimeRecommendation(
    val anime_recommendation_id: Long,
    val anime_id: Long,
    val anime_name: String,
    val anime_cover_image_url: String,
    val recommended_anime_id: Long,
    val recommended_anime_name: String,
    val recommended_anime_cover_image_url: String,
    val recommendation_comments: String,
    val likes_count: Int,
    val recommendation_status: String,
    val idssum: Int?,
    val user_id: Long,
    val user_handle: String,
    val user_full_name: String,
    val user_image_url: String,
    val user_has_liked: String?,
    val recommendation_created_at: String
) : Parcelable
