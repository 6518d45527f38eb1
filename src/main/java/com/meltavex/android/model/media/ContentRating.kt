package com.meltavex.android.model.media

data class ContentRating(
    val content_type: String,
    val content_rating: String
)
