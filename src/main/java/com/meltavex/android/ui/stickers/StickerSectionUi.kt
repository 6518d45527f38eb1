/*
 * Items in a sectioned sticker list: a sticker, a collection header, or a spacer that data-class
 * equality tells apart by its id.
 */
package com.meltavex.android.ui.stickers

import com.meltavex.android.model.StickersCollectionItem
import com.meltavex.android.model.post.StickerData

sealed class StickerSectionUi {
    data class StickerItem(val model: StickerData) : StickerSectionUi()
    data class StickerHeader(val model: StickersCollectionItem) : StickerSectionUi()
    data class EmptySpace(val id: Int) : StickerSectionUi()
}
