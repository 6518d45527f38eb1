/*
 * Holds one recommendation linking a series to a recommended series, for anime or manga alike,
 * with isForAnime telling which source it came from.
 */
package com.meltavex.android.model.recommend

/**
 * Only likesCount and userHasLiked are var, so a like can be updated in place.
 */
data class Recommendation(
    val id: Long,
    val seriesId: Long,
    val seriesName: String,
    val seriesCoverUrl: String,
    val recommendedSeriesId: Long,
    val recommendedSeriesName: String,
    val recommendedSeriesCoverUrl: String,
    val comments: String,
    var likesCount: Int,
    val approved: Boolean,
    val idSumCount: Int?,
    val userId: Long,
    val userFullName: String,
    val userImageUrl: String,
    var userHasLiked: String?,
    val createdAt: String,
    val isForAnime: Boolean,
)
