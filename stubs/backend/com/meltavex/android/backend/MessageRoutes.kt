/*
 * Backend stand-in (see Backend.kt): the chat, MessageEndPoint and the second version's
 * create_message call, with the flags (reports) route they share with the post reports.
 * Conversations join two users; a message row keeps its text, type (0 text, 1 image, 2 GIF,
 * 3 sticker) and the ids of its image, GIF or sticker, stored in chat_images, chat_gifs and
 * chat_stickers. A user blocked either way (the "blocks" table) can't be written to.
 */
package com.meltavex.android.backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

private const val PAGE_SIZE = 20

/** The server's clock in the format and zone the app parses (AndroidUtilities.messageFormat). */
internal fun serverTime(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
    .apply { timeZone = TimeZone.getTimeZone("Asia/Karachi") }.format(Date())

private fun JsonObject.long(name: String): Long? = get(name)?.takeUnless { it.isJsonNull }?.asLong

/** A user as UserData reads it. */
internal fun Backend.userData(id: Long): JsonObject = user(id).let { u ->
    JsonObject().apply {
        for (key in listOf("user_id", "user_handle", "user_full_name", "user_followings_count", "user_followers_count", "user_image_url", "verified"))
            add(key, u[key])
        add("badge_url", JsonNull.INSTANCE)
    }
}

internal fun Backend.blocked(one: Long, two: Long): Boolean = table("blocks").any {
    (it.long("user_id") == one && it.long("blocked_user_id") == two) ||
        (it.long("user_id") == two && it.long("blocked_user_id") == one)
}

private fun Backend.conversation(id: Long, userId: Long): JsonObject {
    val row = table("conversations").firstOrNull { it["conversation_id"].asLong == id }
        ?: throw HttpError(404, "Conversation not found.")
    if (row["user_one"].asLong != userId && row["user_two"].asLong != userId) throw HttpError(403, "Not your conversation.")
    return row
}

private fun JsonObject.other(userId: Long): Long = if (this["user_one"].asLong == userId) this["user_two"].asLong else this["user_one"].asLong

private fun Backend.conversationBetween(one: Long, two: Long): JsonObject = table("conversations").let { rows ->
    synchronized(rows) {
        rows.firstOrNull { (it["user_one"].asLong == one && it["user_two"].asLong == two) || (it["user_one"].asLong == two && it["user_two"].asLong == one) }
            ?: JsonObject().apply {
                addProperty("conversation_id", (rows.maxOfOrNull { it["conversation_id"].asLong } ?: 0L) + 1)
                addProperty("user_one", one)
                addProperty("user_two", two)
                addProperty("created_at", serverTime())
                rows.add(this)
            }
    }
}

private fun Backend.messagesOf(conversationId: Long): List<JsonObject> =
    table("messages").filter { it["conversation_id"].asLong == conversationId }.sortedByDescending { it["message_id"].asLong }

/** A message as MessageData reads it, with the text of the message it quotes. */
private fun Backend.messageData(row: JsonObject): JsonObject = row.deepCopy().apply {
    remove("is_read")
    val quote = row.long("quote_message_id")?.let { id -> table("messages").firstOrNull { it["message_id"].asLong == id } }
    addProperty("quote_message_text", quote?.get("message_text")?.asString)
    val sender = user(row["sender_id"].asLong)
    add("user_full_name", sender["user_full_name"])
    add("user_image_url", sender["user_image_url"])
}

/** The message list with the quoted messages and the images, GIFs and stickers they use, as MessagesResult and CreateMessageData read them. */
private fun Backend.messagePage(rows: List<JsonObject>): JsonObject {
    val quotes = rows.mapNotNull { it.long("quote_message_id") }.toSet()
        .mapNotNull { id -> table("messages").firstOrNull { it["message_id"].asLong == id } }
    val all = rows + quotes
    fun attached(tableName: String, idName: String) = JsonArray().apply {
        all.mapNotNull { it.long(idName) }.toSet().forEach { id -> table(tableName).firstOrNull { it[idName].asLong == id }?.let { add(it) } }
    }
    return JsonObject().apply {
        add("data", JsonArray().apply { rows.forEach { add(messageData(it)) } })
        add("quote_messages", JsonArray().apply { quotes.forEach { add(messageData(it)) } })
        add("images", attached("chat_images", "image_id"))
        add("gifs", attached("chat_gifs", "gif_id"))
        add("stickers", attached("chat_stickers", "sticker_id"))
    }
}

private fun meta(page: Int, count: Int) =
    mapOf("page_number" to page, "records_per_page" to PAGE_SIZE, "order_by" to "created_at", "count" to count)

internal fun Backend.messageRoutes() {
    route("GET", "anime-social/api/chat/conversation") { call ->
        val me = call.user()
        val page = call.required("_page_number").toInt()
        val rows = table("conversations").filter { it["user_one"].asLong == me || it["user_two"].asLong == me }
            .map { it to messagesOf(it["conversation_id"].asLong).firstOrNull() }
            .sortedByDescending { (conversation, last) -> (last ?: conversation)["created_at"].asString }
            .drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE)
        val data = rows.map { (conversation, last) ->
            val other = conversation.other(me)
            JsonObject().apply {
                add("conversation_id", conversation["conversation_id"])
                addProperty("user_id", other)
                add("created_at", (last ?: conversation)["created_at"])
                if (last != null) {
                    for (key in listOf("message_id", "sender_id", "recipient_id", "is_deleted", "image_id", "gif_id", "sticker_id", "message_text", "message_type", "quote_message_id"))
                        add(key, last[key])
                } else {
                    addProperty("sender_id", 0)
                    addProperty("is_deleted", 0)
                    addProperty("message_text", "")
                }
                // Unread while the last message is to this user and not yet read.
                addProperty("is_read", if (last != null && last["recipient_id"].asLong == me && last["is_read"].asInt == 0) 0 else 1)
                addProperty("userOnline", false)
                add("user_full_name", user(other)["user_full_name"])
                add("user_image_url", user(other)["user_image_url"])
            }
        }
        mapOf(
            "data" to mapOf("data" to data, "meta" to meta(page, data.size)),
            "extra" to mapOf("users" to mapOf("data" to rows.map { userData(it.first.other(me)) }))
        )
    }

    route("POST", "anime-social/api/chat/conversation/create") { call ->
        val me = call.user()
        val other = call.required("user_id_second").toLong()
        user(other)
        if (other == me) throw HttpError(422, "You can't message yourself.")
        mapOf("data" to mapOf("conversation_id" to conversationBetween(me, other)["conversation_id"].asLong))
    }

    route("POST", "anime-social/api/chat/conversation/delete") { call ->
        val conversation = conversation(call.required("conversation_id").toLong(), call.user())
        val id = conversation["conversation_id"].asLong
        table("messages").removeIf { it["conversation_id"].asLong == id }
        table("conversations").remove(conversation)
        mapOf("message" to "Deleted.")
    }

    route("GET", "anime-social/api/chat/messages") { call ->
        val me = call.user()
        val conversation = conversation(call.required("_conversation_id").toLong(), me)
        val page = call.required("_page_number").toInt()
        val all = messagesOf(conversation["conversation_id"].asLong)
        // Reading the chat reads the messages sent to this user.
        all.filter { it["recipient_id"].asLong == me }.forEach { it.addProperty("is_read", 1) }
        val rows = all.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE)
        val other = conversation.other(me)
        mapOf(
            "data" to messagePage(rows).apply { add("meta", gson.toJsonTree(meta(page, rows.size))) },
            "extra" to mapOf(
                "users" to mapOf("data" to listOf(userData(other))),
                "user_blocked" to if (blocked(me, other)) "Yes" else "No"
            )
        )
    }

    route("POST", "anime-social/api/chat/messages/delete") { call ->
        val me = call.user()
        val id = call.required("message_id").toLong()
        val message = table("messages").firstOrNull { it["message_id"].asLong == id } ?: throw HttpError(404, "Message not found.")
        if (message["sender_id"].asLong != me) throw HttpError(403, "Not your message.")
        message.addProperty("is_deleted", 1)
        message.addProperty("message_text", "")
        mapOf("message" to "Deleted.")
    }

    route("POST", "anime-social/api/flags/create") { call ->
        val me = call.user()
        call.required("flag_for")
        table("flags").add(gson.toJsonTree(call.form + ("user_id" to me.toString())).asJsonObject)
        mapOf("message" to "Reported.")
    }

    // The second version's send: a multipart form, answered with a notify envelope that the app
    // reads first; a refused message comes back as notify status "error".
    route("POST", "anime-social/api/v2/create_message") { call ->
        val me = call.user()
        val receiver = user(call.required("receiver_id").toLong())
        val receiverId = receiver["user_id"].asLong
        fun refuse(message: String) = mapOf("notify" to mapOf("status" to "error", "message" to message))
        if (receiverId == me) return@route refuse("You can't message yourself.")
        if (blocked(me, receiverId)) return@route refuse("You can't message this user.")
        if (receiver["receive_messages"]?.asInt == 0) return@route refuse("This user doesn't receive messages.")
        val text = call.param("message_text").orEmpty()
        val type = when (call.required("message_type")) {
            "text" -> 0
            "image" -> 1
            "gif" -> 2
            "sticker" -> 3
            else -> throw HttpError(422, "Unknown message_type.")
        }
        if (type == 0 && text.isBlank()) return@route refuse("The message text is required.")
        val conversation = conversationBetween(me, receiverId)
        val quoteId = call.param("quote_message_id")?.toLongOrNull()
        if (quoteId != null && messagesOf(conversation["conversation_id"].asLong).none { it["message_id"].asLong == quoteId })
            throw HttpError(422, "The quoted message is not in this conversation.")
        val messages = table("messages")
        val row = synchronized(messages) {
            JsonObject().apply {
                addProperty("message_id", (messages.maxOfOrNull { it["message_id"].asLong } ?: 0L) + 1)
                add("conversation_id", conversation["conversation_id"])
                addProperty("sender_id", me)
                addProperty("recipient_id", receiverId)
                add("image_id", when (type) { 1 -> storeImage(call); else -> JsonNull.INSTANCE })
                add("gif_id", when (type) { 2 -> storeGif(call); else -> JsonNull.INSTANCE })
                add("sticker_id", when (type) { 3 -> storeSticker(call, text); else -> JsonNull.INSTANCE })
                addProperty("is_deleted", 0)
                addProperty("is_read", 0)
                addProperty("message_text", text)
                addProperty("message_type", type)
                addProperty("created_at", serverTime())
                addProperty("quote_message_id", quoteId)
                messages.add(this)
            }
        }
        mapOf("notify" to mapOf("status" to "success", "message" to ""), "data" to messagePage(listOf(row)))
    }
}

private fun Backend.storeImage(call: Call): JsonElement {
    call.required("image")
    val rows = table("chat_images")
    val id = (rows.maxOfOrNull { it["image_id"].asLong } ?: 0L) + 1
    rows.add(JsonObject().apply {
        addProperty("image_id", id)
        addProperty("image_type", "message")
        addProperty("image_filename", "$id.jpg")
        // The form's file part arrives as text, so its size can't be read; the picture is drawn
        // square.
        addProperty("image_width", 512)
        addProperty("image_height", 512)
        addProperty("image_thumbnail_filename", "$id.jpg")
        addProperty("image_thumbnail_width", 512)
        addProperty("image_thumbnail_height", 512)
        addProperty("image_url", "${baseUrl}files/chat/$id.jpg")
        addProperty("image_thumbnail_url", "${baseUrl}files/chat/$id.jpg")
    })
    return gson.toJsonTree(id)
}

/** A GIF message keeps the picked GIF's two addresses as a one-result Tenor response, the shape MessageGifData reads. */
private fun Backend.storeGif(call: Call): JsonElement {
    val url = call.required("gif_url")
    val small = call.param("gif_size_url") ?: url
    val rows = table("chat_gifs")
    val id = (rows.maxOfOrNull { it["gif_id"].asLong } ?: 0L) + 1
    fun gifUrl(address: String) = mapOf("size" to 0, "url" to address, "preview" to address, "dims" to listOf(200, 200))
    val media = mapOf("gif" to gifUrl(url), "mediumgif" to gifUrl(url), "nanogif" to gifUrl(small), "tinygif" to gifUrl(small))
    rows.add(gson.toJsonTree(mapOf(
        "gif_id" to id,
        "gif_source_type" to "tenor",
        "gif_source_id" to url.substringAfterLast('/'),
        "gif_object" to mapOf("results" to listOf(mapOf("id" to url.substringAfterLast('/'), "media" to listOf(media))), "next" to "")
    )).asJsonObject)
    return gson.toJsonTree(id)
}

/** A sticker message names the sticker by its picture (gif_url) and its collection (message_text). */
private fun Backend.storeSticker(call: Call, collection: String): JsonElement {
    val url = call.required("gif_url")
    val rows = table("chat_stickers")
    rows.firstOrNull { it["image_url"].asString == url }?.let { return it["sticker_id"] }
    val id = (rows.maxOfOrNull { it["sticker_id"].asLong } ?: 0L) + 1
    rows.add(gson.toJsonTree(mapOf(
        "sticker_id" to id, "sticker_name" to null, "image_filename" to url.substringAfterLast('/'),
        "collection_id" to 0, "created_at" to serverTime(), "image_url" to url, "collection_name" to collection
    )).asJsonObject)
    return gson.toJsonTree(id)
}
