/*
 * Wraps a list of ContentRating values under the content_rating field.
 */
package com.meltavex.android.model.media

data class ListContentRating(
    val content_rating: List<ContentRating>
)
