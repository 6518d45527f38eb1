/*
 * Holds one chat message: ids and text plus nullable, mutable slots for its resolved author,
 * image, gif, sticker and quoted message.
 */
package com.meltavex.android.model.user

import com.meltavex.android.annoations.MessageType
import com.meltavex.android.model.post.ImageData
import com.meltavex.android.model.post.StickerData

data class MessageData(
    val message_id: Long,
    val conversation_id: Long,
    val sender_id: Long,
    val recipient_id: Long,
    val image_id: Long?,
    val gif_id: Long?,
    val sticker_id: Long?,
    var is_deleted: Int,
    var message_text: String,
    @MessageType var message_type: Int?,
    val created_at: String,
    val quote_message_id: Long?,
    val quote_message_text: String?,
    var author: MessageAuthor?,
    var image: ImageData?,
    var gif: MessageGifData?,
    var sticker: StickerData?,
    var quoteMessage: MessageData?,

    var user_full_name: String?,
    var user_image_url: String?
)
