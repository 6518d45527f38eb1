/*
 * Outer wrapper whose single data field holds the hashtag items and paging details.
 */
package com.meltavex.android.model

data class HashtagTrendingResponse(
    val data: HashtagTrendingResult
)
