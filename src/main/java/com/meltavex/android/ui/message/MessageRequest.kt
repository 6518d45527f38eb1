package com.meltavex.android.ui.message

/**
 * A null quoteMessageId is passed through as is. The method returns the raw body text.
 */
internal suspend fun MessageViewModel.requestMessage(
  messageText: String,
  quoteMessageId: Long?
): String {
  return service.createMessage(
    conversationId = this.conversationId,
    recipientId = recipientId,
    content = messageText,
    quoteMessageId = quoteMessageId,
  ).string()
}
