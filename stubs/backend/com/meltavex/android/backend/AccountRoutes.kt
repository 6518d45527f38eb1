/*
 * Backend stand-in (see Backend.kt): the account routes (sign-in with an identity token, linking,
 * profile and settings updates, deleting the account) and the launcher's calls (search filters,
 * whether posting is open). Google and Apple are not asked to verify a token: the token's subject
 * names the account.
 */
package com.meltavex.android.backend

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.time.LocalDate
import java.util.Base64

/**
 * The account an identity token stands for: a JWT's "sub" claim, else the token less its last
 * (per sign-in) part, as the Firebase stand-in's tokens are made.
 */
private fun subject(token: String): String = runCatching {
    JsonParser.parseString(String(Base64.getUrlDecoder().decode(token.split('.')[1]))).asJsonObject["sub"].asString
}.getOrElse { token.substringBeforeLast('.') }

private fun claim(token: String, name: String): String? = runCatching {
    JsonParser.parseString(String(Base64.getUrlDecoder().decode(token.split('.')[1]))).asJsonObject[name].asString
}.getOrNull()

/** Signs in the account linked to the token under [key], creating it on first sign-in. */
private fun Backend.socialLogin(key: String, token: String, fullName: String?): Map<String, Any> {
    val id = subject(token)
    val users = table("users")
    val user = synchronized(users) {
        users.firstOrNull { it[key]?.takeIf { v -> !v.isJsonNull }?.asString == id } ?: run {
            val userId = (users.maxOfOrNull { it["user_id"].asLong } ?: 0L) + 1
            seed["new_user"].asJsonObject.deepCopy().apply {
                addProperty("user_id", userId)
                addProperty("user_handle", "user$userId")
                addProperty("user_full_name", fullName ?: claim(token, "name") ?: "user$userId")
                addProperty("email", claim(token, "email") ?: "")
                addProperty(key, id)
            }.also { users.add(it) }
        }
    }
    val reply = issueTokens(user["user_id"].asLong).apply { add("data", profile(user)) }
    user.addProperty("user_last_login", java.time.LocalDateTime.now().toString())
    return mapOf("data" to reply)
}

/** Links the token's account under [key] to the signed-in user; one account links to one user. */
private fun Backend.link(call: Call, key: String, token: String): Map<String, Any> {
    val user = user(call.user())
    val id = subject(token)
    if (table("users").any { it !== user && it[key]?.takeIf { v -> !v.isJsonNull }?.asString == id })
        throw HttpError(422, "This account is already linked to another user.")
    user.addProperty(key, id)
    return mapOf("data" to profile(user))
}

private fun season(date: LocalDate) = mapOf(
    "season" to listOf("Winter", "Spring", "Summer", "Fall")[(date.monthValue - 1) / 3], "year" to date.year
)

internal fun Backend.accountRoutes() {
    route("POST", "anime-social/api/google/login") { call ->
        socialLogin("google_id", call.required("google_access_token"), null)
    }

    route("POST", "anime-social/api/apple/login") { call ->
        socialLogin("apple_id", call.required("identity_token"), call.param("user_full_name"))
    }

    route("POST", "anime-social/api/google/link") { call -> link(call, "google_id", call.required("google_access_token")) }

    route("POST", "anime-social/api/apple/link") { call -> link(call, "apple_id", call.required("identity_token")) }

    route("GET", "anime/public/user/check-username") { call ->
        val handle = call.required("user_handle")
        if (table("users").any { it["user_handle"].asString.equals(handle, ignoreCase = true) })
            throw HttpError(422, "The user handle has already been taken.")
        mapOf("message" to "Available.")
    }

    // Every profile and settings change of UserEndpoint comes here; only the fields sent change.
    route("POST", "anime-social/api/user/update") { call ->
        val user = user(call.user())
        call.param("new_password")?.let { newPassword ->
            if (user["password"]?.takeIf { !it.isJsonNull }?.asString != call.param("password"))
                throw HttpError(422, "The current password is incorrect.")
            if (newPassword.length < 6) throw HttpError(422, "The password must be at least 6 characters.")
            user.addProperty("password", newPassword)
        }
        call.param("user_handle")?.let { handle ->
            if (table("users").any { it !== user && it["user_handle"].asString.equals(handle, ignoreCase = true) })
                throw HttpError(422, "The user handle has already been taken.")
            user.addProperty("user_handle", handle)
        }
        listOf("user_full_name", "bio", "location", "birthdate", "show_mylist_details", "user_favorite_notification",
            "user_news_notification").forEach { key -> call.param(key)?.let { user.addProperty(key, it) } }
        listOf("receive_messages", "enable_activity_log", "active_status")
            .forEach { key -> call.param(key)?.let { user.addProperty(key, it.toInt()) } }
        listOf("user_image_file" to "user_image_url", "user_cover_file" to "user_cover_url").forEach { (part, key) ->
            call.param(part)?.let { user.addProperty(key, "${baseUrl}storage/users/${user["user_id"].asLong}/$part-${it.hashCode().toUInt()}.jpg") }
        }
        call.param("user_settings")?.let { sent ->
            val settings = user["user_settings"]?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject().also { user.add("user_settings", it) }
            // A section sent as an object (list_visibility) changes only the keys it names.
            JsonParser.parseString(sent).asJsonObject.entrySet().forEach { (key, value) ->
                val old = settings[key]
                if (value.isJsonObject && old != null && old.isJsonObject) value.asJsonObject.entrySet().forEach { (k, v) -> old.asJsonObject.add(k, v) }
                else settings.add(key, value)
            }
        }
        mapOf("data" to profile(user))
    }

    route("POST", "anime-social/api/account/delete") { call ->
        val me = call.user()
        table("users").removeIf { it["user_id"].asLong == me }
        table("subscriptions").removeIf { it["user_id"]?.asLong == me }
        mapOf("message" to "Account deleted.")
    }

    route("GET", "anime/public/animes/get-filters") { _ ->
        val genres = table("genres").map { mapOf("id" to it["id"].asString, "name" to it["name"].asString) }
        fun years(name: String) = table(name).mapNotNull { it["year"]?.asInt }.distinct().sortedDescending().map { mapOf("name" to "$it") }
        val now = LocalDate.now()
        mapOf("response" to mapOf(
            "anime_genres" to mapOf("data" to genres),
            "anime_release_years" to mapOf("data" to years("anime")),
            "anime_studio_ids" to mapOf("data" to table("studios").map { mapOf("id" to it["id"].asString, "name" to it["name"].asString) }),
            "seasons" to mapOf("previous" to season(now.minusMonths(3)), "current" to season(now), "next" to season(now.plusMonths(3))),
            "manga_genres" to mapOf("data" to genres),
            "manga_release_years" to mapOf("data" to years("manga")),
        ))
    }

    // Posting is open to active users; the limits are the seed's.
    route("GET", "anime-social/api/posts/check/available") { call ->
        val user = user(call.user())
        if (user["user_status"]?.asString != "active")
            mapOf("notify" to mapOf("status" to "error", "message" to "Your account can't post right now."))
        else mapOf("notify" to mapOf("status" to "success", "message" to ""), "data" to table("post_limits").first())
    }
}
