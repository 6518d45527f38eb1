/*
 * Sends the sticker chosen in the picker as a chat message and records it in the sticker history.
 */
package com.meltavex.android.ui.message

import com.meltavex.android.ui.post.details.PickSticker

class ChatFragmentPickSticker(
    private val fragment: ChatFragment
) : PickSticker {
    override fun setStickerFromPickerSticker() {
        // With no selected sticker, nothing is recorded or sent.
        val model = (fragment.photoSelectionViewModel.selectedStickerItem ?: return)
        fragment.viewModel.addStickerToHistory(model)
        fragment.viewModel.createStickerMessage(model)
    }
}
