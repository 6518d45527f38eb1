/*
 * Pairs the paging metadata with the list of recommendations for that page.
 */
package com.meltavex.android.model.recommend

data class PublicMangaRecommendationResult(
    val meta: PublicMangaRecommendationMeta,
    val data: List<MangaRecommendation>
)
