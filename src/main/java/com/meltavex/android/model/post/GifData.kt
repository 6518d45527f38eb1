/*
 * Links a post ID to one GIF's IDs, source type, source ID and response object.
 */
package com.meltavex.android.model.post

data class GifData(
    val post_id: Long,
    val gif_id: Long,
    val gif_source_type: String,
    val gif_source_id: String,
    val gif_object: GifResponse
)
