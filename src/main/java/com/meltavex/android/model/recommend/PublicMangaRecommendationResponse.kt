/*
 * Outer wrapper whose single data field holds the paged recommendation result.
 */
package com.meltavex.android.model.recommend

data class PublicMangaRecommendationResponse(
    val data: PublicMangaRecommendationResult
)
