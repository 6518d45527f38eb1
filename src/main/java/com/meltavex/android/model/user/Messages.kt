/*
 * Turns raw message responses into display-ready message objects by giving each one an author,
 * image, gif, sticker and quoted message. The objects in the response are changed in place and
 * returned, not copied. Quoted messages are filled in first, so the main messages that link to
 * them receive quotes that already carry their author and media. Authors are picked by comparing
 * sender_id with the owner's user_id; other senders use the first entry in extra users, or the
 * recipient values passed in for created messages.
 */
package com.meltavex.android.model.user

/**
 * Any value other than 0 counts as deleted, so both 1 and -1 return true.
 */
fun MessageData.isDeleted(): Boolean {
    return is_deleted != 0
}

fun ProfileData.toMessageAuthor(): MessageAuthor {
    return MessageAuthor(
        userId = user_id,
        fullName = user_full_name,
        imageUrl = user_image_url
    )
}

fun MessagesResponse.toMessageModels(ownerUser: ProfileData): List<MessageData> {
    // Returning early also skips quote enrichment, so quotes sent with an empty main list are
    // dropped.
    if (data.data.isEmpty()) return emptyList()
    val users = extra.users.data
    // Only the first listed user is used for every non-owner sender; with no users, that author
    // gets id -1 and empty strings.
    val user = users.firstOrNull()
    data.quote_messages?.forEach {
        it.author = if (ownerUser.user_id == it.sender_id) {
            MessageAuthor(
                userId = ownerUser.user_id,
                fullName = ownerUser.user_full_name,
                imageUrl = ownerUser.user_image_url
            )
        } else {
            MessageAuthor(
                userId = user?.user_id ?: -1,
                fullName = user?.user_full_name ?: "",
                imageUrl = user?.user_image_url ?: ""
            )
        }
        // Each find keeps the first entry with a matching id, or null if there is no match or the
        // list is null.
        it.image = data.images?.find { image -> image.image_id == it.image_id }
        it.gif = data.gifs?.find { gif -> gif.gif_id == it.gif_id }
        it.sticker = data.stickers?.find { sticker -> sticker.sticker_id == it.sticker_id }
    }
    return data.data.map {
        it.author = if (ownerUser.user_id == it.sender_id) {
            MessageAuthor(
                userId = ownerUser.user_id,
                fullName = ownerUser.user_full_name,
                imageUrl = ownerUser.user_image_url
            )
        } else {
            MessageAuthor(
                userId = user?.user_id ?: -1,
                fullName = user?.user_full_name ?: "",
                imageUrl = user?.user_image_url ?: ""
            )
        }
        it.image = data.images?.find { image -> image.image_id == it.image_id }
        it.gif = data.gifs?.find { gif -> gif.gif_id == it.gif_id }
        it.sticker = data.stickers?.find { sticker -> sticker.sticker_id == it.sticker_id }
        // These are set from the other user even on the owner's own messages.
        it.user_full_name = user?.user_full_name ?: ""
        it.user_image_url = user?.user_image_url ?: ""
        // This links the quote object that was already enriched above; it is null when no quote
        // has a matching message_id.
        it.quoteMessage = data.quote_messages?.find { quote -> quote.message_id == it.quote_message_id }
        it
    }
}

/**
 * The recipient values replace the extra users list and are used only for non-owner quote authors.
 */
fun CreateMessageResponse.toMessageModels(ownerUser: ProfileData, recipientId: Long, recipientFullName: String, recipientUserImage: String): List<MessageData> {
    if (data.data.isEmpty()) return emptyList()
    data.quote_messages?.forEach {
        it.author = if (ownerUser.user_id == it.sender_id) {
            MessageAuthor(
                userId = ownerUser.user_id,
                fullName = ownerUser.user_full_name,
                imageUrl = ownerUser.user_image_url
            )
        } else {
            MessageAuthor(
                userId = recipientId,
                fullName = recipientFullName,
                imageUrl = recipientUserImage
            )
        }
        it.image = data.images?.find { image -> image.image_id == it.image_id }
        it.gif = data.gifs?.find { gif -> gif.gif_id == it.gif_id }
        it.sticker = data.stickers?.find { sticker -> sticker.sticker_id == it.sticker_id }
    }
    return data.data.map {
        // Every new message is credited to the owner, whatever its sender_id.
        it.author = ownerUser.toMessageAuthor()
        it.image = data.images?.find { image -> image.image_id == it.image_id }
        it.gif = data.gifs?.find { gif -> gif.gif_id == it.gif_id }
        it.sticker = data.stickers?.find { sticker -> sticker.sticker_id == it.sticker_id }
        it.quoteMessage = data.quote_messages?.find { quote -> quote.message_id == it.quote_message_id }
        it
    }
}
