/*
 * Holds a created message payload: a required message list plus quoted messages, images, gifs and
 * stickers, each of which may be null.
 */
package com.meltavex.android.model.user

import com.meltavex.android.model.post.ImageData
import com.meltavex.android.model.post.StickerData

data class CreateMessageData(
    val data: List<MessageData>,
    val quote_messages: List<MessageData>?,
    val images: List<ImageData>?,
    val gifs: List<MessageGifData>?,
    val stickers: List<StickerData>?
)
