/*
 * Backend stand-in (see Backend.kt): NotificationEndpoint. A "notifications" row is one
 * BaseNotificationModel with the id of the user it is for (owner_id); notifyUser adds one and
 * hands it to the user's socket. Reactions (action ids 5, 7, 11) make the "reacts" list, the
 * rest the "general" one. Settings rows keep a user's changes over the defaults of
 * "notification_actions"; "subscriptions" holds the topics a user follows.
 */
package com.meltavex.android.backend

import com.google.gson.JsonObject

private const val NOTIFICATIONS_PAGE = 20
private val reactionActions = setOf(5L, 7L, 11L)

/** Stores a notification for the user and sends it over the user's socket; other routes call it when something happens to the user. */
fun Backend.notifyUser(ownerId: Long, notification: JsonObject): JsonObject {
    val rows = table("notifications")
    val row = synchronized(rows) {
        notification.deepCopy().apply {
            addProperty("notification_text_id", (rows.maxOfOrNull { it["notification_text_id"].asLong } ?: 0L) + 1)
            addProperty("owner_id", ownerId)
            addProperty("notification_read_status", "unread")
            addProperty("notification_sent_at", serverTime())
            // The server always sends the acting user's image, "" when there is none.
            if (!has("user_image_url")) {
                val actor = get("user_id")?.takeUnless { it.isJsonNull }?.asLong
                addProperty("user_image_url", table("users").firstOrNull { it["user_id"].asLong == actor }?.get("user_image_url")?.asString.orEmpty())
            }
            rows.add(this)
        }
    }
    socket.push(ownerId, "notifications", org.json.JSONObject().apply {
        put("id", row["notification_text_id"].asLong)
        put("action", row["notification_action_id"].asString)
        row["user_id"]?.takeUnless { it.isJsonNull }?.let { put("actionUserId", it.asLong) }
        put("content", row["notification_text"].asString)
        put("createdAt", row["notification_sent_at"].asString)
        put("imageUrl", row["user_image_url"]?.asString.orEmpty())
        row["post_id"]?.takeUnless { it.isJsonNull }?.let { put("postId", it.asLong) }
    })
    return row
}

/** Toggles a topic for the user: followed after the call when it wasn't before. */
internal fun Backend.toggleTopic(userId: Long, topic: String): Boolean {
    val rows = table("subscriptions")
    return synchronized(rows) {
        val removed = rows.removeIf { it["user_id"].asLong == userId && it["topic"].asString == topic }
        if (!removed) rows.add(JsonObject().apply { addProperty("user_id", userId); addProperty("topic", topic) })
        !removed
    }
}

internal fun Backend.notificationRoutes() {
    fun mine(userId: Long) = table("notifications").filter { it["owner_id"].asLong == userId }
    fun one(call: Call): JsonObject {
        val id = call.required("notification_text_id").toLong()
        return mine(call.user()).firstOrNull { it["notification_text_id"].asLong == id }
            ?: throw HttpError(404, "Notification not found.")
    }

    route("GET", "anime-social/api/notifications") { call ->
        val page = call.required("_page_number").toInt()
        val reacts = when (call.required("n_type")) {
            "general" -> false
            "reacts" -> true
            else -> throw HttpError(422, "Unknown n_type.")
        }
        val rows = mine(call.user())
            .filter { (it["notification_action_id"].asLong in reactionActions) == reacts }
            .sortedWith(compareByDescending<JsonObject> { it["notification_sent_at"].asString }.thenByDescending { it["notification_text_id"].asLong })
            .drop((page - 1) * NOTIFICATIONS_PAGE).take(NOTIFICATIONS_PAGE)
            .map { it.deepCopy().apply { remove("owner_id") } }
        mapOf("data" to mapOf(
            "meta" to mapOf("page_number" to page, "records_per_page" to NOTIFICATIONS_PAGE, "order_by" to "notification_sent_at", "count" to rows.size),
            "data" to rows
        ))
    }

    route("POST", "anime-social/api/notifications/update-read-status") { call ->
        val status = call.required("notification_read_status")
        if (call.param("update_type") == "all") mine(call.user()).forEach { it.addProperty("notification_read_status", status) }
        else one(call).addProperty("notification_read_status", status)
        mapOf("message" to "Updated.")
    }

    route("POST", "anime-social/api/notifications/delete") { call ->
        val me = call.user()
        if (call.param("range") == "all") table("notifications").removeIf { it["owner_id"].asLong == me }
        else table("notifications").remove(one(call))
        mapOf("message" to "Deleted.")
    }

    route("GET", "anime-social/api/notifications/settings") { call ->
        val me = call.user()
        mapOf("data" to table("notification_actions").map { action ->
            val id = action["notification_action_id"].asLong
            val own = table("notification_settings").firstOrNull { it["user_id"].asLong == me && it["notification_action_id"].asLong == id }
            mapOf(
                "notification_action_id" to id,
                "notification_action_description" to action["notification_action_description"].asString,
                "receive_notification_in_push" to (own ?: action)["receive_notification_in_push"].asString,
                "receive_notification_in_email" to (own ?: action)["receive_notification_in_email"].asString,
            )
        })
    }

    route("POST", "anime-social/api/notifications/settings") { call ->
        val me = call.user()
        val id = call.required("notification_action_id").toLong()
        if (table("notification_actions").none { it["notification_action_id"].asLong == id }) throw HttpError(404, "Unknown notification.")
        val values = listOf("receive_notification_in_push", "receive_notification_in_email").associateWith {
            call.required(it).also { value -> if (value != "Yes" && value != "No") throw HttpError(422, "The $it field must be Yes or No.") }
        }
        val rows = table("notification_settings")
        synchronized(rows) {
            rows.removeIf { it["user_id"].asLong == me && it["notification_action_id"].asLong == id }
            rows.add(gson.toJsonTree(values + mapOf("user_id" to me, "notification_action_id" to id)).asJsonObject)
        }
        mapOf("message" to "Saved.")
    }

    route("GET", "anime-social/api/notifications/subscriptions") { call ->
        val me = call.user()
        mapOf("data" to table("subscriptions").filter { it["user_id"].asLong == me }.map { it["topic"].asString })
    }

    route("POST", "anime-social/api/notifications/anime/subscribe") { call ->
        val id = call.required("anime_id").toLong()
        if (table("anime").none { it["id"].asLong == id }) throw HttpError(404, "No such title.")
        mapOf("data" to mapOf("subscribed" to toggleTopic(call.user(), "anime_$id")))
    }

    route("POST", "anime-social/api/notifications/post/subscribe") { call ->
        val id = user(call.required("user_id").toLong())["user_id"].asLong
        mapOf("data" to mapOf("subscribed" to toggleTopic(call.user(), "user_${id}_posts")))
    }
}
