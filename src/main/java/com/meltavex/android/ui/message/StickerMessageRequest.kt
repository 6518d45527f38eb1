package com.meltavex.android.ui.message

import com.meltavex.android.model.StickerEntity

/**
 * Sends only sticker_id from the entity and returns the raw response body text.
 */
internal suspend fun MessageViewModel.requestStickerMessage(sticker: StickerEntity): String {
  return service.createStickerMessage(
    conversationId = this.conversationId,
    recipientId = recipientId,
    stickerId = sticker.sticker_id
  ).string()
}
