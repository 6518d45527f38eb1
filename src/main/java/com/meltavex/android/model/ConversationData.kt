/*
 * Holds one conversation row. The flat fields mirror the server record, while the mutable user,
 * image, gif, sticker and quoteMessage fields are filled in after parsing, as toConversationModels
 * does for user.
 */
package com.meltavex.android.model

import com.meltavex.android.annoations.MessageType
import com.meltavex.android.model.post.ImageData
import com.meltavex.android.model.post.StickerData
import com.meltavex.android.model.post.UserData
import com.meltavex.android.model.user.MessageData
import com.meltavex.android.model.user.MessageGifData

data class ConversationData(
    val conversation_id: Long,
    val user_id: Long,
    var created_at: String,
    val message_id: Long?,
    val sender_id: Long,
    val recipient_id: Long?,
    var is_deleted: Int,
    val image_id: Long?,
    val gif_id: Long?,
    val sticker_id: Long?,
    var message_text: String,
    @MessageType val message_type: Int?,
    var is_read: Int,
    var user: UserData?,
    var image: ImageData?,
    var gif: MessageGifData?,
    var sticker: StickerData?,
    var userOnline: Boolean,
    val quote_message_id: Long?,
    val quote_message_text: String?,
    var quoteMessage: MessageData?,
    var user_full_name: String?,
    var user_image_url: String?
)
