/*
 * A page of messages plus quoted messages and media lists; a null list leaves the matching field
 * null during mapping.
 */
package com.meltavex.android.model.user

import com.meltavex.android.model.post.ImageData
import com.meltavex.android.model.post.StickerData

data class MessagesResult(
    val data: List<MessageData>,
    val quote_messages: List<MessageData>?,
    val meta: MessagesMeta,
    val images: List<ImageData>?,
    val gifs: List<MessageGifData>?,
    val stickers: List<StickerData>?
)
