package com.meltavex.android.ui.stickers

import com.meltavex.android.model.StickerEntity

/**
 * Pairs a collection id with the sticker entities in its tab.
 */
data class StickerTab(val collectionId: Long, val stickers: List<StickerEntity>)
