/*
 * Incoming messages; Text wraps one MessageData, and its id comes from message_id unless one is
 * passed.
 */
package com.meltavex.android.ui.message

import com.meltavex.android.model.user.MessageData

sealed interface Incoming : MessageTypeUi {
    data class Text(
        override val message: MessageData,
        override val id: Long = message.message_id
    ) : Incoming
}
