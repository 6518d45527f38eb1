/*
 * Image, Sticker and Gif are sealed kinds of incoming media message, so a when over them can be
 * exhaustive; each wraps a MessageData and by default takes its id from message_id.
 */
package com.meltavex.android.ui.message

import com.meltavex.android.model.user.MessageData

sealed interface InComingMediaMessage : Incoming {
    /**
     * The three variants have identical fields, so only the type tells them apart.
     */
    data class Image(
        override val message: MessageData,
        override val id: Long = message.message_id
    ) : InComingMediaMessage

    data class Sticker(
        override val message: MessageData,
        override val id: Long = message.message_id
    ) : InComingMediaMessage

    data class Gif(
        override val message: MessageData,
        override val id: Long = message.message_id
    ) : InComingMediaMessage
}
