/*
 * Backend stand-in (see Backend.kt): the UserEndpoint calls the app start makes.
 */
package com.meltavex.android.backend

internal fun Backend.userRoutes() {
    route("GET", "anime-social/api/profile") { call ->
        mapOf("data" to relatedProfile(call.userId, user(call.query["user_id"]?.toLong() ?: call.user())))
    }

    route("GET", "anime-social/api/coins") { call ->
        val user = user(call.user())
        mapOf("data" to mapOf("coins" to user["coins"].asInt, "points" to user["points"].asInt))
    }

    route("GET", "anime/public/user/get-user-status-by-username") { call ->
        val handle = call.required("username")
        val user = table("users").firstOrNull { it["user_handle"].asString == handle }
            ?: throw HttpError(404, "User not found.")
        mapOf("response" to mapOf("user_id" to user["user_id"].asLong))
    }
}
