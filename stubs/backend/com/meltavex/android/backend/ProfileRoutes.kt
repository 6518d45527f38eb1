/*
 * Backend stand-in (see Backend.kt): the social graph of the profile screens. Who follows whom is
 * table "follows" ({follower_id, following_id}), who blocks whom table "blocks" ({user_id,
 * blocked_user_id}); the users' follower and following counts are kept in step.
 */
package com.meltavex.android.backend

import com.google.gson.JsonObject
import com.google.gson.JsonParser

private fun Backend.follows(follower: Long, following: Long) =
    table("follows").any { it["follower_id"].asLong == follower && it["following_id"].asLong == following }

private fun Backend.blocks(user: Long, blocked: Long) =
    table("blocks").any { it["user_id"].asLong == user && it["blocked_user_id"].asLong == blocked }

private fun yesNo(value: Boolean) = if (value) "Yes" else "No"

/** A user row as ProfileUserData reads it: the profile and how the viewer stands to it. */
fun Backend.relatedProfile(viewer: Long?, user: JsonObject): JsonObject = profile(user).apply {
    val id = user["user_id"].asLong
    val me = viewer ?: -1L
    addProperty("you_following", yesNo(follows(me, id)))
    addProperty("follows_you", yesNo(follows(id, me)))
    addProperty("you_blocking", yesNo(blocks(me, id)))
    addProperty("blocked_you", yesNo(blocks(id, me)))
    // Post alerts are the chat part's toggle (notifications/post/subscribe, table "subscriptions").
    addProperty("subscribed_to_post", yesNo(table("subscriptions").any {
        it["user_id"].asLong == me && it["topic"].asString == "user_${id}_posts"
    }))
}

private fun Backend.count(user: JsonObject, field: String, by: Int) =
    user.addProperty(field, user[field].asInt + by)

/** Ends following, keeping both users' counts; false when there was nothing to end. */
private fun Backend.unfollow(follower: Long, following: Long): Boolean {
    val row = table("follows").firstOrNull {
        it["follower_id"].asLong == follower && it["following_id"].asLong == following
    } ?: return false
    table("follows").remove(row)
    count(user(follower), "user_followings_count", -1)
    count(user(following), "user_followers_count", -1)
    return true
}

/** One page of users as FollowList reads it, with how the caller stands to each. */
private fun Backend.followPage(call: Call, ids: List<Long>): Any {
    val page = call.param("_page_number")?.toInt() ?: 1
    val size = call.param("_records_per_page")?.toInt() ?: 20
    val rows = ids.drop((page - 1) * size).take(size).map { user(it) }
    val me = call.userId ?: -1L
    return mapOf("data" to mapOf(
        "data" to rows.map { mapOf(
            "user_id" to it["user_id"].asLong, "user_full_name" to it["user_full_name"].asString,
            "user_handle" to it["user_handle"].asString, "user_image_url" to it["user_image_url"].asString,
            "bio" to it["bio"]?.takeIf { b -> !b.isJsonNull }?.asString, "verified" to it["verified"].asInt,
        ) },
        "loggedin_user_follows" to rows.map { mapOf(
            "user_id" to it["user_id"].asLong,
            "you_following" to yesNo(follows(me, it["user_id"].asLong)),
            "follows_you" to yesNo(follows(it["user_id"].asLong, me)),
        ) },
    ))
}

/** An anime of the catalogue as the Series fields a user's lists show. */
private fun Backend.series(animeId: Long): Map<String, Any?>? = table("anime").firstOrNull { it["id"].asLong == animeId }?.let {
    mapOf(
        "anime_id" to animeId, "anime_name" to it["title"].asString, "anime_type" to it["type"].asString,
        "anime_status" to animeStatus(it), "anime_release_year" to it["year"].asString,
        "anime_rating" to it["rating"]?.asString, "anime_cover_image_url" to it["image_url"].asString,
    )
}

internal fun Backend.profileRoutes() {
    // A user's anime lists (the lists part's table "anime_lists") and favourites ("anime_favorites").
    route("GET", "anime/public/animes/get-users-lists") { call ->
        val id = call.required("user_id").toLong()
        val lists = table("anime_lists").filter { it["user_id"].asLong == id }
        fun list(name: String) = lists.filter { it["list"].asString == name }.mapNotNull { series(it["anime_id"].asLong) }
        mapOf(
            "favorites" to table("anime_favorites").filter { it["user_id"].asLong == id }.mapNotNull { series(it["anime_id"].asLong) },
            "watching" to list("watching"), "plan_to_watch" to list("plan_to_watch"), "watched" to list("watched"),
            "dropped" to list("dropped"), "on_hold" to list("on_hold"),
        )
    }

    // The numbers of a user's Statistics tab (no user_id: the caller's): each anime list's size, and the episodes seen,
    // all those of a watched title (total_episodes) and up to the one reached in the others.
    route("GET", "anime-social/api/user-stats") { call ->
        val id = call.param("user_id")?.toLongOrNull() ?: call.user()
        val lists = table("anime_lists").filter { it["user_id"].asLong == id }
        fun count(name: String) = lists.count { it["list"].asString == name }
        val (watched, others) = lists.partition { it["list"].asString == "watched" }
        mapOf("data" to mapOf(
            "total_animes_user_favorites" to table("anime_favorites").count { it["user_id"].asLong == id },
            "total_animes_user_watching" to count("watching"), "total_animes_user_plan_to_watch" to count("plan_to_watch"),
            "total_animes_user_watched" to watched.size, "total_animes_user_dropped" to count("dropped"),
            "total_animes_user_on_hold" to count("on_hold"),
            "total_animes_user_episodes_watched" to others.sumOf { it["episode_number"]?.asInt ?: 0 },
            "total_episodes" to watched.sumOf { row ->
                table("anime").firstOrNull { it["id"].asLong == row["anime_id"].asLong }?.get("episodes_count")?.asInt ?: 0
            },
        ))
    }

    // A user's manga lists (the lists part's table "manga_lists") and favourites ("manga_favorites"), as MangaPagingItems.
    route("GET", "anime-social/api/manga/user/lists") { call ->
        val id = call.required("user_id").toLong()
        fun manga(ids: List<Long>) = ids.mapNotNull { m -> table("manga").firstOrNull { it["id"].asLong == m }?.let { mangaItem(it) } }
        fun list(name: String) = manga(table("manga_lists").filter { it["user_id"].asLong == id && it["list"].asString == name }.map { it["manga_id"].asLong })
        mapOf("data" to mapOf(
            "favorites" to manga(table("manga_favorites").filter { it["user_id"].asLong == id }.map { it["manga_id"].asLong }),
            "completed" to list("Completed"), "reading" to list("Reading"), "plan_to_read" to list("Plan_to_read"),
            "on_hold" to list("On_hold"), "dropped" to list("Dropped"),
        ))
    }

    // A user's manga numbers in the Statistics tab: each list's size and the chapters read over all lists.
    route("GET", "anime-social/api/manga/user/statistics") { call ->
        val id = call.required("user_id").toLong()
        val lists = table("manga_lists").filter { it["user_id"].asLong == id }
        fun count(name: String) = lists.count { it["list"].asString == name }
        mapOf("data" to mapOf(
            "Completed" to count("Completed"), "Reading" to count("Reading"), "Plan_to_Read" to count("Plan_to_read"),
            "On_Hold" to count("On_hold"), "Dropped" to count("Dropped"),
            "Favorites" to table("manga_favorites").count { it["user_id"].asLong == id },
            "total_chapters" to lists.sumOf { it["chapters"]?.asInt ?: 0 },
        ))
    }

    // The signed-in user's numbers in the profile's stats sheet, counted from the tables.
    route("GET", "anime-social/api/user/extra/stats") { call ->
        val me = call.user()
        mapOf("data" to listOf(
            mapOf("title" to "Posts", "count" to table("posts").count { it["user_id"]?.asLong == me }),
            mapOf("title" to "Followers", "count" to table("follows").count { it["following_id"].asLong == me }),
            mapOf("title" to "Following", "count" to table("follows").count { it["follower_id"].asLong == me }),
        ))
    }

    route("POST", "anime-social/api/follow") { call ->
        val me = call.user()
        val id = call.required("following_id").toLong()
        val target = user(id)
        if (id == me) throw HttpError(422, "You can't follow yourself.")
        if (blocks(me, id) || blocks(id, me)) throw HttpError(403, "You can't follow this account.")
        synchronized(table("follows")) {
            if (!follows(me, id)) {
                table("follows").add(JsonObject().apply {
                    addProperty("follower_id", me)
                    addProperty("following_id", id)
                })
                count(user(me), "user_followings_count", 1)
                count(target, "user_followers_count", 1)
            }
        }
        mapOf("message" to "Followed.")
    }

    route("POST", "anime-social/api/unfollow") { call ->
        val me = call.user()
        val id = call.required("following_id").toLong()
        synchronized(table("follows")) {
            if (!unfollow(me, id)) throw HttpError(422, "You don't follow this account.")
        }
        mapOf("message" to "Unfollowed.")
    }

    route("GET", "anime-social/api/followers") { call ->
        val id = call.required("following_id").toLong()
        followPage(call, table("follows").filter { it["following_id"].asLong == id }.map { it["follower_id"].asLong })
    }

    route("GET", "anime-social/api/followings") { call ->
        val id = call.required("follower_id").toLong()
        followPage(call, table("follows").filter { it["follower_id"].asLong == id }.map { it["following_id"].asLong })
    }

    route("POST", "anime-social/api/block-user") { call ->
        val me = call.user()
        val id = call.required("blocked_user_id").toLong()
        user(id)
        if (id == me) throw HttpError(422, "You can't block yourself.")
        synchronized(table("follows")) {
            if (!blocks(me, id)) {
                table("blocks").add(JsonObject().apply {
                    addProperty("user_id", me)
                    addProperty("blocked_user_id", id)
                    addProperty("blocked_at", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '))
                })
            }
            unfollow(me, id)
            unfollow(id, me)
        }
        mapOf("message" to "Blocked.")
    }

    route("POST", "anime-social/api/unblock-user") { call ->
        val me = call.user()
        val id = call.required("blocked_user_id").toLong()
        if (!table("blocks").removeIf { it["user_id"].asLong == me && it["blocked_user_id"].asLong == id })
            throw HttpError(422, "This account is not blocked.")
        mapOf("message" to "Unblocked.")
    }

    // The page comes as one JSON query value: {"_offset", "_limit", "user_id"}.
    route("GET", "anime/public/users/get-blocked-users") { call ->
        val page = JsonParser.parseString(call.required("json")).asJsonObject
        val rows = table("blocks").filter { it["user_id"].asLong == page["user_id"].asLong }
            .drop(page["_offset"].asInt).take(page["_limit"].asInt)
        mapOf("response" to mapOf("data" to rows.map {
            val blocked = user(it["blocked_user_id"].asLong)
            mapOf(
                "user_id" to blocked["user_id"].asLong, "user_full_name" to blocked["user_full_name"].asString,
                "user_image_url" to blocked["user_image_url"].asString, "blocked_at" to it["blocked_at"].asString,
            )
        }))
    }
}
