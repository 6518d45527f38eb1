/*
 * Forwards long presses on a GIF cell to the chat fragment's shared long-click handling and
 * returns its result.
 */
package com.meltavex.android.ui.message

import com.meltavex.android.model.user.MessageData

class ChatFragmentGifCellDelegate(
    private val fragment: ChatFragment
) : ChatGifCell.MessageGifCellDelegate {
    override fun didLongPressGif(model: MessageData): Boolean {
        return fragment.handleOnLongClick(model)
    }
}
