/*
 * Holds one news item decoded from JSON that can be passed between Android components as a
 * Parcelable.
 */
package com.meltavex.android.model.news

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Each timestamp decodes from its own key or from its news_-prefixed alternative.
 */
@Serializable
@Parcelize
data class NewsModel(
    val id: Long,
    val news_title: String,
    val author: String,
    val comments_count: String,
    @JsonNames("news_created_at")
    val created_at: String,
    @JsonNames("news_updated_at")
    val updated_at: String,
    val news_image_url: String,
) : Parcelable
