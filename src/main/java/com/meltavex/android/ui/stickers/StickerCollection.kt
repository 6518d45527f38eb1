/*
 * Pairs a collection title with its stickers, as published by MyStickersViewModel.
 */
package com.meltavex.android.ui.stickers

import com.meltavex.android.model.StickerEntity

data class StickerCollection(val title: String, val stickers: List<StickerEntity>)
