/*
 * Ties a gif id and its source fields to a GifResponse.
 */
package com.meltavex.android.model.user

import com.meltavex.android.model.post.GifResponse

data class MessageGifData (
    val gif_id: Long,
    val gif_source_type: String,
    val gif_source_id: String,
    val gif_object: GifResponse
)
