/*
 * Creates a sticker message from the sticker's sticker_id for this view model's conversation and
 * recipient, returning the response as a string.
 */
package com.meltavex.android.ui.message

import com.meltavex.android.model.StickerEntity

internal suspend fun MessageViewModel.requestStickerMessage(sticker: StickerEntity): String {
  return service.createStickerMessage(
    conversation_id = this.conversationId,
    recipient_id = recipientId,
    sticker_id = sticker.sticker_id
  ).string()
}
