/*
 * Adds boolean readings of 1/0 integer flags and attaches to each conversation its matching user
 * from the response's user list.
 */
package com.meltavex.android.model

import com.meltavex.android.model.post.UserData

val ConversationData.isRead
    get() = is_read == 1

val UserData.isVerified
    get() = verified == 1

fun ConversationResponse.toConversationModels(): List<ConversationData> {
    return data.data.map { conversationData ->
        val user = extra.users.data.find { it.user_id == conversationData.user_id }

        // This mutates the parsed objects in place; when no user id matches, user is set to null.
        conversationData.apply {
            this.user = user // set user object
        }

        conversationData
    }
}
