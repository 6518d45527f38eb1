/*
 * Backend stand-in (see Backend.kt): the records (the raw watch-list calls), custom lists
 * (CustomListEndPoint and the raw list and like calls) and recommendations (RecommendationEndpoint).
 * Lists and recommendations are kept per kind, "anime" or "manga", on the seeded catalogue.
 */
package com.meltavex.android.backend

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.time.LocalDateTime

private fun stamp() = LocalDateTime.now().withNano(0).toString().replace('T', ' ')

private fun Backend.title(kind: String, id: Long): JsonObject =
    table(kind).firstOrNull { it["id"].asLong == id } ?: throw HttpError(404, "No such title.")

private fun JsonObject.long(name: String) = this[name].asLong

internal fun Backend.listsRoutes() {
    // Records: the next episode to watch of each anime in one of the user's lists.
    route("GET", "anime-social/api/anime/watch-list") { call ->
        val userId = call.user()
        val list = call.required("list")
        mapOf("data" to mapOf("data" to table("anime_lists")
            .filter { it.long("user_id") == userId && it["list"].asString == list }
            .sortedByDescending { it["updated_at"]?.asString.orEmpty() }
            .mapNotNull { watchEntry(it) }))
    }

    route("POST", "anime-social/api/anime/watch-list/watch-episode") { call ->
        val userId = call.user()
        val animeId = call.required("anime_id").toLong()
        val episode = table("episodes").firstOrNull { it.long("id") == call.required("episode_id").toLong() && it.long("anime_id") == animeId }
            ?: throw HttpError(404, "No such episode.")
        val row = table("anime_lists").firstOrNull { it.long("user_id") == userId && it.long("anime_id") == animeId }
            ?: throw HttpError(422, "The anime is not in your lists.")
        row.addProperty("episode_number", episode["episode_number"].asInt)
        row.addProperty("list", "watching")
        row.addProperty("updated_at", stamp())
        // The last episode watched moves the anime to the watched list, out of the records.
        val next = watchEntry(row)
        if (next == null) row.addProperty("list", "watched")
        mapOf("data" to mapOf("data" to listOfNotNull(next)))
    }

    // A manga's list (1 read, 2 reading, 3 plan to read, 4 on hold, 5 dropped) and progress.
    route("POST", "anime-social/api/manga/list/add") { call ->
        val userId = call.user()
        val mangaId = title("manga", call.required("manga_id").toLong()).long("id")
        val listId = call.required("list_id").toInt()
        val list = listOf("Completed", "Reading", "Plan_to_read", "On_hold", "Dropped").getOrNull(listId - 1)
            ?: throw HttpError(422, "No such list.")
        val rows = table("manga_lists")
        val row = synchronized(rows) {
            rows.firstOrNull { it.long("user_id") == userId && it.long("manga_id") == mangaId }
                ?: JsonObject().apply { addProperty("id", nextId("manga_lists")); addProperty("user_id", userId); addProperty("manga_id", mangaId) }
                    .also { rows.add(it) }
        }
        row.addProperty("list", list)
        row.addProperty("chapters", call.param("chapters")?.toInt() ?: 0)
        row.addProperty("volumes", call.param("volumes")?.toInt() ?: 0)
        mapOf("data" to mapOf(
            "id" to (row["id"]?.asLong ?: 0L), "user_id" to userId, "manga_id" to mangaId, "list_id" to listId,
            "volumes" to row["volumes"].asString, "chapters" to row["chapters"].asString, "list_name" to list,
        ))
    }

    // Custom lists
    listOf("anime" to "anime-social/api/custom-lists", "manga" to "anime-social/api/manga/custom-lists").forEach { (kind, path) ->
        route("GET", path) { call -> customListsPage(call, kind) }
        route("POST", "$path/create") { call ->
            val title = call.param("title")?.trim().orEmpty()
            if (title.isEmpty()) throw HttpError(422, "The title field is required.")
            table("custom_lists").add(JsonObject().apply {
                addProperty("id", nextId("custom_lists")); addProperty("user_id", call.user()); addProperty("kind", kind)
                addProperty("title", title); addProperty("description", call.param("description").orEmpty())
                addProperty("visibility", call.param("visibility") ?: "Public"); addProperty("created_at", stamp())
                add("likes", com.google.gson.JsonArray())
            })
            mapOf("message" to "The list was created.")
        }
        route("POST", "$path/items/add") { call -> editList(call, kind, add = true) }
        route("POST", "$path/items/remove") { call -> editList(call, kind, add = false) }
    }
    listOf("anime" to "anime-social/api/custom-lists/like", "manga" to "anime-social/api/manga/custom-list/like").forEach { (kind, path) ->
        route("POST", path) { call ->
            val userId = call.user()
            val list = customList(kind, call.required("custom_list_id").toLong())
            val likes = list["likes"].asJsonArray
            val liked = likes.any { it.asLong == userId }
            if (liked) likes.remove(likes.first { it.asLong == userId }) else likes.add(userId)
            mapOf("message" to if (liked) "Unliked." else "Liked.")
        }
    }

    // Anime recommendations: one GET with a json query, by list_type.
    route("GET", "anime/public/recommendations/get-published-recommendations") { call ->
        val query = JsonParser.parseString(call.required("json")).asJsonObject
        fun has(name: String) = query.has(name) && !query[name].isJsonNull
        val rows = table("recommendations").filter { it["kind"].asString == "anime" }.filter {
            when (query["list_type"]?.asString) {
                "user_recommendations" -> it.long("user_id") == query["user_id"].asLong
                "recommendation_details" -> (!has("anime_id") || it.long("title_id") == query["anime_id"].asLong) &&
                    (!has("recommended_anime_id") || it.long("recommended_id") == query["recommended_anime_id"].asLong) &&
                    (!has("user_id") || it.long("user_id") == query["user_id"].asLong)
                else -> !has("anime_id") || it.long("title_id") == query["anime_id"].asLong
            }
        }.sortedByDescending { it.long("id") }
        val offset = query["_offset"]?.asInt ?: 0
        val limit = query["_limit"]?.asInt ?: 25
        mapOf("response" to mapOf("data" to rows.drop(offset).take(limit).map { recommendation(it, call.userId) }))
    }
    route("POST", "anime/public/recommendations/create-recommendation") { call ->
        createRecommendation(call, "anime", call.required("anime_id"), call.required("recommended_anime_id"), call.param("recommendation_comments"))
    }
    route("DELETE", "anime/public/recommendations/delete-user-recommendation") { call ->
        deleteRecommendation(call, "anime", call.required("anime_recommendation_id"))
    }
    route("POST", "anime/public/recommendations/anime-recommendation-like") { call ->
        likeRecommendation(call, "anime", call.required("anime_recommendation_id"))
    }

    // Manga recommendations: paged GETs.
    fun mangaPage(call: Call, rows: List<JsonObject>): Any {
        val page = call.param("_page_number")?.toInt() ?: 1
        val slice = rows.sortedByDescending { it.long("id") }.drop((page - 1) * 20).take(20)
        return mapOf("data" to mapOf(
            "meta" to mapOf("page_number" to page, "records_per_page" to 20, "order_by" to "", "count" to slice.size),
            "data" to slice.map { recommendation(it, call.userId) }))
    }
    fun manga() = table("recommendations").filter { it["kind"].asString == "manga" }
    route("GET", "anime-social/api/manga/recommendations") { call ->
        mangaPage(call, manga().filter { it.long("title_id") == call.required("manga_id").toLong() })
    }
    route("GET", "anime-social/api/manga/recommendations/details") { call ->
        mangaPage(call, manga().filter { it.long("title_id") == call.required("manga_id").toLong() &&
            it.long("recommended_id") == call.required("recommended_manga_id").toLong() })
    }
    route("GET", "anime-social/api/manga/recommendations/public") { call -> mangaPage(call, manga()) }
    route("GET", "anime-social/api/manga/recommendations/user") { call ->
        val userId = call.param("user_id")?.toLong() ?: call.user()
        mangaPage(call, manga().filter { it.long("user_id") == userId })
    }
    route("GET", "anime-social/api/manga/recommendation") { call ->
        mangaPage(call, manga().filter { it.long("id") == call.required("manga_recommendation_id").toLong() })
    }
    route("POST", "anime-social/api/manga/recommendation") { call ->
        createRecommendation(call, "manga", call.required("manga_id"), call.required("recommended_manga_id"), call.param("recommendation_text"))
    }
    route("DELETE", "anime-social/api/manga/recommendation") { call ->
        deleteRecommendation(call, "manga", call.required("manga_recommendation_id"))
    }
    route("POST", "anime-social/api/manga/recommendations/like") { call ->
        likeRecommendation(call, "manga", call.required("manga_recommendation_id"))
    }
}

/** The WatchedList row of the next episode after those watched, or null when none is left. */
private fun Backend.watchEntry(row: JsonObject): Map<String, Any?>? {
    val anime = title("anime", row.long("anime_id"))
    val watched = row["episode_number"]?.asInt ?: 0
    val next = table("episodes").filter { it.long("anime_id") == anime.long("id") && it["episode_number"].asInt > watched }
        .minByOrNull { it["episode_number"].asInt } ?: return null
    return mapOf(
        "episode_id" to next.long("id"), "episode_number" to next["episode_number"].asInt,
        "episode_name" to next["title"].asString, "episode_rating" to "0", "allow_comment" to "Yes",
        "remaining_episodes" to anime["episodes_count"].asInt - watched,
        "anime_id" to anime.long("id"), "anime_name" to anime["title"].asString,
        "anime_cover_image" to anime["image_url"].asString, "updated_at" to (row["updated_at"]?.asString ?: ""),
        "list" to "animes_" + row["list"].asString, "anime_cover_image_url" to anime["image_url"].asString,
    )
}

private fun Backend.customList(kind: String, id: Long): JsonObject =
    table("custom_lists").firstOrNull { it.long("id") == id && it["kind"].asString == kind } ?: throw HttpError(404, "No such list.")

private fun Backend.items(listId: Long) = table("custom_list_items").filter { it.long("custom_list_id") == listId }

/**
 * A page of lists: everyone's public lists (scope=all), one user's (user_id; only public ones of
 * another user), the caller's own, or the caller's own marked by whether they hold a title
 * (scope=add_to_list with anime_id or manga_id).
 */
private fun Backend.customListsPage(call: Call, kind: String): Any {
    val me = call.userId
    val titleId = (call.param("anime_id") ?: call.param("manga_id"))?.toLong()
    val rows = table("custom_lists").filter { it["kind"].asString == kind }.filter {
        when {
            call.param("scope") == "all" -> it["visibility"].asString == "Public"
            call.param("user_id") != null -> it.long("user_id") == call.param("user_id")!!.toLong() &&
                (it.long("user_id") == me || it["visibility"].asString == "Public")
            else -> it.long("user_id") == call.user()
        }
    }.sortedWith(if (call.param("_order_by") == "likes_count") compareByDescending { it["likes"].asJsonArray.size() }
        else compareByDescending { it["created_at"].asString })
    val page = call.param("_page_number")?.toInt() ?: 1
    val slice = rows.drop((page - 1) * 20).take(20)
    return mapOf("data" to mapOf(
        "meta" to mapOf("page_number" to page, "records_per_page" to 20, "order_by" to "", "count" to slice.size, "type" to kind),
        "data" to slice.map {
            val owner = user(it.long("user_id"))
            val held = items(it.long("id"))
            mapOf(
                "id" to it.long("id"), "user_id" to owner.long("user_id"), "description" to it["description"].asString,
                "title" to it["title"].asString, "created_at" to it["created_at"].asString,
                "likes_count" to it["likes"].asJsonArray.size(), "approve_status" to 1,
                (if (kind == "anime") "anime_count" else "manga_count") to held.size,
                "user_full_name" to owner["user_full_name"].asString, "user_handle" to owner["user_handle"].asString,
                "verified" to owner["verified"].asInt, "user_image_url" to owner["user_image_url"].asString,
                "default_cover_image_url" to "", "visibility" to it["visibility"].asString,
                "anime_exist_in_list" to if (titleId != null && held.any { i -> i.long("title_id") == titleId }) "True" else "false",
            )
        },
        "CustomListImages" to slice.flatMap { list ->
            items(list.long("id")).take(3).map { mapOf("id" to list.long("id"), "anime_cover_image_url" to title(kind, it.long("title_id"))["image_url"].asString) }
        },
        "userLikes" to slice.filter { l -> me != null && l["likes"].asJsonArray.any { it.asLong == me } }.map { mapOf("custom_list_id" to it.long("id")) },
    ))
}

/** Adds a title to one of the caller's lists or takes it out; only the owner may. */
private fun Backend.editList(call: Call, kind: String, add: Boolean): Any {
    val list = customList(kind, call.required("custom_list_id").toLong())
    if (list.long("user_id") != call.user()) throw HttpError(403, "This is not your list.")
    val titleId = call.required(if (kind == "anime") "anime_id" else "manga_id").toLong()
    title(kind, titleId)
    val held = items(list.long("id")).firstOrNull { it.long("title_id") == titleId }
    if (add && held == null) table("custom_list_items").add(JsonObject().apply {
        addProperty("custom_list_id", list.long("id")); addProperty("title_id", titleId)
    })
    if (!add && held != null) table("custom_list_items").remove(held)
    return mapOf("message" to if (add) "Added to the list." else "Removed from the list.")
}

/** A recommendation in the shape of AnimeRecommendation or MangaRecommendation. */
internal fun Backend.recommendation(row: JsonObject, me: Long?): Map<String, Any?> {
    val kind = row["kind"].asString
    val title = title(kind, row.long("title_id"))
    val recommended = title(kind, row.long("recommended_id"))
    val author = user(row.long("user_id"))
    val likes = row["likes"].asJsonArray
    return mapOf(
        "${kind}_recommendation_id" to row.long("id"),
        "${kind}_id" to title.long("id"), "${kind}_name" to title["title"].asString,
        "${kind}_cover_image_url" to title["image_url"].asString,
        "recommended_${kind}_id" to recommended.long("id"), "recommended_${kind}_name" to recommended["title"].asString,
        "recommended_${kind}_cover_image_url" to recommended["image_url"].asString,
        "recommendation_comments" to row["comment"].asString, "likes_count" to likes.size(),
        "recommendation_status" to "approved", (if (kind == "anime") "idssum" else "idsum_count") to 1,
        "user_id" to author.long("user_id"), "user_handle" to author["user_handle"].asString,
        "user_full_name" to author["user_full_name"].asString, "user_image_url" to author["user_image_url"].asString,
        "user_has_liked" to if (me != null && likes.any { it.asLong == me }) "Yes" else "No",
        (if (kind == "anime") "recommendation_created_at" else "created_at") to row["created_at"].asString,
    )
}

private fun Backend.createRecommendation(call: Call, kind: String, titleId: String, recommendedId: String, comment: String?): Any {
    val userId = call.user()
    val title = title(kind, titleId.toLong()).long("id")
    val recommended = title(kind, recommendedId.toLong()).long("id")
    if (title == recommended) throw HttpError(422, "A title can't be recommended for itself.")
    if (table("recommendations").any { it["kind"].asString == kind && it.long("user_id") == userId &&
            it.long("title_id") == title && it.long("recommended_id") == recommended })
        throw HttpError(422, "You already made this recommendation.")
    table("recommendations").add(JsonObject().apply {
        addProperty("id", nextId("recommendations")); addProperty("kind", kind); addProperty("user_id", userId)
        addProperty("title_id", title); addProperty("recommended_id", recommended)
        addProperty("comment", comment.orEmpty()); addProperty("created_at", stamp()); add("likes", com.google.gson.JsonArray())
    })
    return mapOf("message" to "Recommendation added.")
}

private fun Backend.findRecommendation(kind: String, id: String) =
    table("recommendations").firstOrNull { it["kind"].asString == kind && it.long("id") == id.toLong() }
        ?: throw HttpError(404, "No such recommendation.")

private fun Backend.deleteRecommendation(call: Call, kind: String, id: String): Any {
    val row = findRecommendation(kind, id)
    if (row.long("user_id") != call.user()) throw HttpError(403, "This is not your recommendation.")
    table("recommendations").remove(row)
    return mapOf("message" to "Recommendation deleted.")
}

private fun Backend.likeRecommendation(call: Call, kind: String, id: String): Any {
    val userId = call.user()
    val likes = findRecommendation(kind, id)["likes"].asJsonArray
    val liked = likes.any { it.asLong == userId }
    if (liked) likes.remove(likes.first { it.asLong == userId }) else likes.add(userId)
    return mapOf("message" to if (liked) "Unliked." else "Liked.")
}
