/*
 * Pairs one page of HashtagTrendingItem rows with its HashTagTrendingMeta paging details.
 */
package com.meltavex.android.model

data class HashtagTrendingResult(
    val data: List<HashtagTrendingItem>,
    val meta: HashTagTrendingMeta
)
