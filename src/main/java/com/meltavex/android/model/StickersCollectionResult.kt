/*
 * Holds collection items plus one flat sticker list, later grouped by collection_id.
 */
package com.meltavex.android.model

import com.meltavex.android.model.post.StickerData

data class StickersCollectionResult(
        val meta: StickersCollectionMeta,
        val data: List<StickersCollectionItem>,
        val stickers: List<StickerData>
)
