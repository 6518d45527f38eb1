/*
 * Wraps one CommentCreationImageGifSticker value in a single field named data.
 */
package com.meltavex.android.model.post

data class CommentCreationImageGifStickerResponse(
    val data: CommentCreationImageGifSticker
)
