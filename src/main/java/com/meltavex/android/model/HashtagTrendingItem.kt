/*
 * Describes one trending hashtag: numeric id, topic text and an integer count.
 */
package com.meltavex.android.model

data class HashtagTrendingItem(
    val hashtag_id: Long,
    val hashtag_topic: String,
    val hashtag_count: Int
)
