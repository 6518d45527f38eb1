package com.meltavex.android.model

import com.meltavex.android.model.post.StickerData

/**
 * stickers and downloaded are mutable and nullable; null differs from empty or false.
 */
data class StickersCollectionItem(
    val collection_id: Long,
    val collection_name: String,
    val created_at: String,
    var stickers: List<StickerData>?,
    var downloaded: Boolean?,
)
