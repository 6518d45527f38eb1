/*
 * Routes sticker cell gestures to the chat fragment. Long presses use its shared handler, and taps
 * ask the view model to open the sticker's collection by id and name.
 */
package com.meltavex.android.ui.message

import com.meltavex.android.model.user.MessageData

class ChatFragmentStickerCellDelegate(
    private val fragment: ChatFragment
) : ChatStickerCell.MessageStickerCellDelegate {
    override fun didLongPressSticker(model: MessageData): Boolean {
        return fragment.handleOnLongClick(model)
    }

    override fun didPressSticker(model: MessageData) {
        // Messages without a sticker ignore the tap.
        val sticker = model.sticker ?: return
        fragment.viewModel.openStickersCollection(sticker.collection_id, sticker.collection_name)
    }
}
