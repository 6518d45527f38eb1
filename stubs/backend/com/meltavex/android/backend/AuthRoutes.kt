/*
 * Backend stand-in (see Backend.kt): the routes of AuthEndpoint. Sign-in through Google, Apple and
 * Huawei needs their services and is not rebuilt.
 */
package com.meltavex.android.backend

import com.google.gson.JsonObject

/** A user row as ProfileData reads it, without the stored password. */
fun Backend.profile(user: JsonObject): JsonObject = user.deepCopy().apply { remove("password"); remove("fcm_tokens") }

fun Backend.user(id: Long): JsonObject =
    table("users").firstOrNull { it["user_id"].asLong == id } ?: throw HttpError(404, "User not found.")

internal fun Backend.authRoutes() {
    route("POST", "anime-social/api/email/registration") { call ->
        val email = call.required("email").trim()
        val password = call.required("password")
        if (password != call.param("password_confirm")) throw HttpError(422, "The passwords do not match.")
        if (password.length < 6) throw HttpError(422, "The password must be at least 6 characters.")
        val users = table("users")
        synchronized(users) {
            if (users.any { it["email"].asString.equals(email, ignoreCase = true) })
                throw HttpError(422, "The email has already been taken.")
            val id = (users.maxOfOrNull { it["user_id"].asLong } ?: 0L) + 1
            val user = seed["new_user"].asJsonObject.deepCopy().apply {
                addProperty("user_id", id)
                addProperty("user_handle", "user$id")
                addProperty("user_full_name", call.required("user_full_name"))
                addProperty("email", email)
                addProperty("password", password)
            }
            users.add(user)
            mapOf("message" to "Registered.", "data" to profile(user))
        }
    }

    route("POST", "anime-social/api/email/login") { call ->
        val email = call.required("email").trim()
        val password = call.required("password")
        val user = table("users").firstOrNull {
            it["email"].asString.equals(email, ignoreCase = true) && it["password"].asString == password
        } ?: throw HttpError(422, "These credentials do not match our records.")
        val reply = issueTokens(user["user_id"].asLong).apply { add("data", profile(user)) }
        user.addProperty("user_last_login", java.time.LocalDateTime.now().toString())
        mapOf("data" to reply)
    }

    route("POST", "anime-social/api/refresh-token") { call ->
        mapOf("data" to (renewTokens(call.required("refresh_token")) ?: throw HttpError(401, "Invalid refresh token.")))
    }

    route("POST", "anime-social/api/account/logout") { call ->
        call.user()
        revokeTokens(call.required("access_token"))
        mapOf("message" to "Logged out.")
    }

    route("POST", "anime-social/api/fcm/save") { call ->
        val user = user(call.user())
        user.add("fcm_tokens", (user["fcm_tokens"]?.asJsonObject ?: JsonObject()).apply {
            addProperty(call.required("device_id"), call.required("token_registration"))
        })
        mapOf("message" to "Saved.")
    }

    route("POST", "anime-social/api/password/forgot") { call ->
        val email = call.required("email")
        if (table("users").none { it["email"].asString.equals(email, ignoreCase = true) })
            throw HttpError(422, "We can't find a user with that email address.")
        mapOf("message" to "We have emailed your password reset link.")
    }
}
