/*
 * Creates a GIF message from the gif's id for this view model's conversation and recipient,
 * returning the response as a string.
 */
package com.meltavex.android.ui.message

import com.meltavex.android.model.post.GifItem

internal suspend fun MessageViewModel.requestGifMessage(gif: GifItem): String {
  return service.createGifMessage(
    conversation_id = this.conversationId,
    recipient_id = recipientId,
    gif_source_id = gif.id
  ).string()
}
