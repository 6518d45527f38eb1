/*
 * A sticker record whose id is declared outside the constructor, so equals and copy ignore it.
 */
package com.meltavex.android.model

data class StickerEntity(
    val sticker_collection_id: Long,
    val sticker_collection_name: String,
    val sticker_id: Long,
    val sticker_image_url: String,
) {
    var id: Long = 0
}
