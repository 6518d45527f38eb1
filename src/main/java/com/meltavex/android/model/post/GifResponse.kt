/*
 * Decodes GifItem results plus a next string; decoding throws if either field is missing.
 */
package com.meltavex.android.model.post

import kotlinx.serialization.Serializable

@Serializable
data class GifResponse(
    val results: List<GifItem>,
    val next: String
)
