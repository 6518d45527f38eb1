/*
 * Routes image cell gestures to the chat fragment. Long presses go to its shared long-click
 * handler, and taps open the message's image from the pressed view.
 */
package com.meltavex.android.ui.message

import android.widget.ImageView

import com.meltavex.android.model.user.MessageData

class ChatFragmentImageDelegate(
    private val fragment: ChatFragment
) : ChatImageCell.ChatImageCellDelegate {
    override fun didLongPressImage(model: MessageData): Boolean {
        return fragment.handleOnLongClick(model)
    }

    override fun didPressImage(imageView: ImageView, model: MessageData) {
        // A tap on a message without an image does nothing.
        val image = model.image ?: return
        fragment.openImageClick(image, imageView)
    }
}
