/*
 * Paging metadata for a recommendation listing: page number, page size, ordering and count.
 */
package com.meltavex.android.model.recommend

data class PublicMangaRecommendationMeta(
    val page_number: Int,
    val records_per_page: Int,
    val order_by: String,
    val count: Int
)
