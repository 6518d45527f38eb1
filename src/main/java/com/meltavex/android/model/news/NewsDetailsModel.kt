/*
 * Holds the details of one news item as a serializable data class, with optional related-anime and
 * tag fields alongside required author, user, comment-count, timestamp and image-URL fields.
 */
package com.meltavex.android.model.news

import kotlinx.serialization.Serializable

/**
 * Only the four nullable fields have defaults, so only they may be missing when decoding; any
 * other absent field makes decoding fail.
 */
@Serializable
data class NewsDetailsModel(
    val id: Long,
    val related_anime_id: Long? = null,
    val anime_name: String? = null,
    val tag_name: String? = null,
    val tag_type: String? = null,
    val news_title: String,
    val news_content: String,
    val news_published: String,
    val author: String,
    val allow_comment: String,
    val user_id: Long,
    val user_full_name: String,
    val user_handle: String,
    val comments_count: Int,
    val created_at: String,
    val updated_at: String,
    val news_image_url: String,
    val user_image_url: String,
)
