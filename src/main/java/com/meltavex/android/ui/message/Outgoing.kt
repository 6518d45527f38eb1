package com.meltavex.android.ui.message

import com.meltavex.android.model.user.MessageData

/**
 * The logged-in user's own messages; sealed like Incoming, so a when over Outgoing must cover Text
 * and OutgoingMediaMessage.
 */
sealed interface Outgoing : MessageTypeUi {
    data class Text(
        override val message: MessageData,
        override val id: Long = message.message_id
    ) : Outgoing
}
