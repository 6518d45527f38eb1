package com.meltavex.android.model.post

/**
 * Image/GIF/Sticker attached to comment
 */
data class CommentCreationImageGifSticker (
    val comment_id: Long,
    val comment_image: ImageData?,
    val comment_gif: GifData?,
    val comment_sticker: StickerData?
)
