/*
 * Connects a text message cell's gestures to ChatFragment. A long press uses the fragment's
 * long-click handling and returns its result. A reply tap scrolls to the quoted id and also passes
 * the tapped cell's own message id.
 */
package com.meltavex.android.ui.message

import com.meltavex.android.model.user.MessageData

class ChatFragmentIncomingTextDelegate internal constructor(
    internal val fragment: ChatFragment
) : ChatTextCell.MessageTextCellDelegate {

    override fun didLongPressMessage(message: MessageData): Boolean = fragment.handleOnLongClick(message)

    override fun didPressReplyMessage(cell: ChatTextCell, id: Long) {
        // A cell with no bound message ignores the reply tap.
        val message = cell.message ?: return
        fragment.scrollToMessage(id, message.message_id, true, true)
    }
}
