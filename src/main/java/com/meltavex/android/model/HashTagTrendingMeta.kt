/*
 * Holds paging details for one page of trending hashtags, kept beside HashtagTrendingResult's item
 * list.
 */
package com.meltavex.android.model

data class HashTagTrendingMeta(
    val page_number: Int,
    val records_per_page: Int,
    val order_by: String,
    val count: Int
)
