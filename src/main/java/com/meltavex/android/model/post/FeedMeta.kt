package com.meltavex.android.model.post

// Meta Info
data class FeedMeta(
    val page_number: Int,
    val records_per_page: Int,
    val order_by: String,
    val count: Int
)
