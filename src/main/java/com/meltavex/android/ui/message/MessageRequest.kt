/*
 * Creates a text message with an optional quoted message ID for this conversation and recipient,
 * returning the response as a string.
 */
package com.meltavex.android.ui.message

internal suspend fun MessageViewModel.requestMessage(
  messageText: String,
  quoteMessageId: Long?
): String {
  return service.createMessage(
    conversation_id = this.conversationId,
    recipient_id = recipientId,
    message_tex = messageText,
    quote_message_id = quoteMessageId,
  ).string()
}
