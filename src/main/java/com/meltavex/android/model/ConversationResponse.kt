package com.meltavex.android.model

/**
 * Call toConversationModels to attach each user from extra to its conversation.
 */
data class ConversationResponse(
    // conversation details
    val data: ConversationResult,

    // users referenced by the conversations
    val extra: ConversationExtra
)
