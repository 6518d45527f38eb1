package com.meltavex.android.ui.message

import com.meltavex.android.model.post.GifItem

internal suspend fun MessageViewModel.requestGifMessage(gif: GifItem): String {
  // string() reads the whole body and closes it, so the result can be consumed only once.
  return service.createGifMessage(
    conversationId = this.conversationId,
    recipientId = recipientId,
    id = gif.id
  ).string()
}
