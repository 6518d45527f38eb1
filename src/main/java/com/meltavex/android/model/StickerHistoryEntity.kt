/*
 * Has the same fields as StickerEntity; id starts at 0 and is left out of equals and copy.
 */
package com.meltavex.android.model

data class StickerHistoryEntity(
    val sticker_collection_id: Long,
    val sticker_collection_name: String,
    val sticker_id: Long,
    val sticker_image_url: String,
) {
    var id: Long = 0
}
