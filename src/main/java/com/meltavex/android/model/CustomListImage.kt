/*
 * Serializable image record; when decoding, JSON key manga_cover_image_url also fills
 * anime_cover_image_url.
 */
package com.meltavex.android.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class CustomListImage(
    val id: Long,
    @JsonNames("manga_cover_image_url")
    val anime_cover_image_url: String
)
