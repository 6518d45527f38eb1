package com.meltavex.android.ui.message

import com.meltavex.android.model.user.MessageData

/**
 * The logged-in user's own image, sticker and GIF messages; each id defaults to message.message_id.
 */
sealed interface OutgoingMediaMessage : Outgoing {
    data class Image(
        override val message: MessageData,
        override val id: Long = message.message_id
    ) : OutgoingMediaMessage

    data class Sticker(
        override val message: MessageData,
        override val id: Long = message.message_id
    ) : OutgoingMediaMessage

    data class Gif(
        override val message: MessageData,
        override val id: Long = message.message_id
    ) : OutgoingMediaMessage
}
