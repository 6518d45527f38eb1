/*
 * Routes image cell gestures to ChatFragment. A long press uses the shared long-click handling and
 * returns its result. A tap opens the message's image, starting from the tapped view.
 */
package com.meltavex.android.ui.message

import android.widget.ImageView

import com.meltavex.android.model.user.MessageData

class ChatFragmentOutgoingImageDelegate internal constructor(
    internal val fragment: ChatFragment
) : ChatImageCell.ChatImageCellDelegate {

    override fun didLongPressImage(model: MessageData): Boolean = fragment.handleOnLongClick(model)

    override fun didPressImage(imageView: ImageView, model: MessageData) {
        // A message with no image ignores the tap.
        val image = model.image ?: return
        fragment.openImageClick(image, imageView)
    }
}
