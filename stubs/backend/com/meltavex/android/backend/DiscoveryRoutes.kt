/*
 * Backend stand-in (see Backend.kt): the home, discovery and search calls, on the seeded
 * catalogue ("anime", "manga", "news", "characters", "users") and the tables of seed-home.json
 * ("schedule", "mini_games", "hashtags"). The user lists live in "anime_lists" {user_id, anime_id,
 * list}, "anime_favorites" {user_id, anime_id}, "manga_lists" {user_id, manga_id, list} and
 * "manga_favorites" {user_id, manga_id}.
 */
package com.meltavex.android.backend

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser

private val ANIME_LISTS = listOf("watched", "watching", "plan_to_watch", "on_hold", "dropped")
private val DAYS = listOf("Saturday", "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday")

internal fun Backend.discoveryRoutes() {
    route("GET", "anime-social/api/home/catalog") { call ->
        val anime = table("anime").sortedByDescending { it.num("rating") }
        mapOf("data" to listOf(
            mapOf("#class" to "AnimeSection", "title" to "Top rated",
                "moreLink" to "/anime-social/api/home/more/anime?_page_number=1", "data" to anime.take(10).map { animeItem(it, call.userId) }),
            mapOf("#class" to "MangaSection", "title" to "Manga",
                "moreLink" to "/anime-social/api/home/more/manga?_page_number=1", "data" to table("manga").take(10).map { mangaItem(it) }),
            mapOf("#class" to "ScheduleSection", "title" to "Schedule", "data" to schedule(call.userId)),
            mapOf("#class" to "NewsSection", "title" to "News", "data" to table("news").sortedByDescending { it.str("created_at") }.take(3).map { newsItem(it) }),
        ))
    }
    route("GET", "anime-social/api/home/more/anime") { call ->
        val page = page(table("anime").sortedByDescending { it.num("rating") }, call, 20)
        mapOf("data" to mapOf("meta" to meta(call, 20, page.size), "data" to page.map { animeItem(it, call.userId) }))
    }
    route("GET", "anime-social/api/home/more/manga") { call ->
        val page = page(table("manga"), call, 20)
        mapOf("data" to mapOf("meta" to meta(call, 20, page.size), "data" to page.map { mangaItem(it) }))
    }
    route("GET", "anime-social/api/anime/schedule") { call -> mapOf("data" to schedule(call.userId)) }

    route("GET", "anime/public/animes/get-published-animes") { call ->
        val json = JsonParser.parseString(call.param("json") ?: "{}").asJsonObject
        val user = json["user_id"]?.asLong ?: call.userId
        var rows: List<JsonObject> = table("anime")
        when (val list = json["list_type"]?.asString ?: "filter") {
            "filter" -> {
                json["anime_name"]?.asString?.takeIf { it.isNotBlank() }?.let { name -> rows = rows.filter { it.str("title").contains(name, true) } }
                json["anime_season"]?.asString?.let { season -> rows = rows.filter { it.str("season").equals(season, true) } }
                json["anime_release_years"]?.asString?.split(",")?.let { years -> rows = rows.filter { it.str("year") in years } }
            }
            "custom_list" -> rows = customList(json["custom_list_id"]?.asLong, rows)
            "favorites" -> rows = rows.filter { a -> table("anime_favorites").any { it.num("user_id") == user?.toDouble() && it.num("anime_id") == a.num("id") } }
            else -> rows = rows.filter { a -> table("anime_lists").any { it.num("user_id") == user?.toDouble() && it.num("anime_id") == a.num("id") && it.str("list") == list } }
        }
        json["anime_type"]?.asString?.takeIf { it.isNotBlank() }?.let { type -> rows = rows.filter { it.str("type") == type } }
        json["anime_status"]?.asString?.takeIf { it.isNotBlank() }?.let { status -> rows = rows.filter { animeStatus(it) == status } }
        json["anime_genre_ids"]?.asString?.split(",")?.let { ids -> rows = rows.filter { a -> a["genres"].asJsonArray.any { it.asString in ids } } }
        rows = when (json["_order_by"]?.asString) {
            "anime_rating_desc" -> rows.sortedByDescending { it.num("rating") }
            "earliest_first" -> rows.sortedBy { it.num("id") }
            else -> rows.sortedByDescending { it.num("id") }
        }
        val offset = json["_offset"]?.asInt ?: 0
        val limit = json["_limit"]?.asInt ?: 30
        mapOf("response" to mapOf("data" to rows.drop(offset).take(limit).map { animeItem(it, call.userId) }))
    }
    route("GET", "anime-social/api/anime/random") { call ->
        mapOf("data" to table("anime").shuffled().map { animeItem(it, call.userId) })
    }
    route("POST", "anime-social/api/anime/watch-list/add") { call ->
        val user = call.user()
        val id = call.required("anime_id").toLong()
        val list = call.required("list")
        if (list !in ANIME_LISTS) throw HttpError(422, "Unknown list.")
        // A title stands in one of the lists at a time.
        table("anime_lists").removeIf { it.num("user_id") == user.toDouble() && it.num("anime_id") == id.toDouble() }
        table("anime_lists").add(gson.toJsonTree(mapOf("user_id" to user, "anime_id" to id, "list" to list, "episode_number" to 0,
            "updated_at" to java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(java.util.Date()))).asJsonObject)
        mapOf("message" to "Added.")
    }
    route("POST", "anime-social/api/anime/watch-list/remove") { call ->
        val user = call.user()
        val list = call.required("list")
        ids(call, "anime_id").forEach { id ->
            table("anime_lists").removeIf { it.num("user_id") == user.toDouble() && it.num("anime_id") == id && it.str("list") == list }
        }
        mapOf("message" to "Removed.")
    }
    route("POST", "anime-social/api/anime/favorite/remove") { call ->
        val user = call.user()
        ids(call, "anime_id").forEach { id -> table("anime_favorites").removeIf { it.num("user_id") == user.toDouble() && it.num("anime_id") == id } }
        mapOf("message" to "Removed.")
    }

    route("GET", "anime-social/api/manga") { call ->
        val perPage = 20
        val user = call.param("user_id")?.toLongOrNull() ?: call.userId
        var rows: List<JsonObject> = table("manga")
        val customListId = call.param("custom_list_id")?.toLongOrNull()
        if (customListId != null) rows = customList(customListId, rows)
        else when (val list = call.param("list_type") ?: "filter") {
            "filter" -> {
                call.param("keyword")?.takeIf { it.isNotBlank() }?.let { k -> rows = rows.filter { it.str("title").contains(k, true) } }
            }
            "Favorites" -> rows = rows.filter { m -> table("manga_favorites").any { it.num("user_id") == user?.toDouble() && it.num("manga_id") == m.num("id") } }
            else -> rows = rows.filter { m -> table("manga_lists").any { it.num("user_id") == user?.toDouble() && it.num("manga_id") == m.num("id") && it.str("list") == list } }
        }
        call.param("manga_type")?.takeIf { it.isNotBlank() }?.let { t -> rows = rows.filter { it.str("type") == t } }
        call.param("manga_release_year")?.takeIf { it.isNotBlank() }?.let { y -> rows = rows.filter { it.str("year") == y } }
        call.param("manga_genre_ids")?.takeIf { it.isNotBlank() }?.split(",")?.let { ids -> rows = rows.filter { m -> m["genres"].asJsonArray.any { it.asString in ids } } }
        rows = if (call.param("_order_by") == "manga_id_desc") rows.sortedByDescending { it.num("id") } else rows.sortedBy { it.num("id") }
        val pageNumber = call.param("_page_number")?.toIntOrNull() ?: 1
        val page = rows.drop((pageNumber - 1) * perPage).take(perPage)
        // Every key is sent, nulls too: the records screen decodes these rows with kotlinx.
        GsonBuilder().serializeNulls().create().toJsonTree(mapOf("data" to mapOf("meta" to meta(call, perPage, page.size), "data" to page.map { m ->
            val listed = table("manga_lists").firstOrNull { it.num("user_id") == user?.toDouble() && it.num("manga_id") == m.num("id") }
            mangaItem(m) + mapOf("manga_mal_id" to null, "manga_age_rating" to null, "manga_rating_user_count" to null,
                "chapters_user_read" to listed?.get("chapters")?.asInt, "volumes_user_read" to listed?.get("volumes")?.asInt)
        })))
    }
    route("POST", "anime-social/api/manga/list/remove") { call ->
        val user = call.user()
        val id = call.required("manga_id").toDouble()
        table("manga_lists").removeIf { it.num("user_id") == user.toDouble() && it.num("manga_id") == id }
        mapOf("message" to "Removed.")
    }
    route("POST", "anime-social/api/manga/favorite/remove") { call ->
        val user = call.user()
        val id = call.required("manga_id").toDouble()
        table("manga_favorites").removeIf { it.num("user_id") == user.toDouble() && it.num("manga_id") == id }
        mapOf("message" to "Removed.")
    }

    route("GET", "anime/public/characters/get-characters") { call ->
        val json = JsonParser.parseString(call.param("json") ?: "{}").asJsonObject
        val name = json["character_name"]?.asString.orEmpty()
        val rows = table("characters").filter { it.str("name").contains(name, true) }
            .drop(json["_offset"]?.asInt ?: 0).take(json["_limit"]?.asInt ?: 30)
        mapOf("data" to rows.map {
            mapOf("character_id" to it.num("id").toLong(), "character_name" to it.str("name"), "character_image_url" to it.str("image_url"),
                "love_count" to 0, "fav" to false, "coins" to 0)
        })
    }
    route("GET", "anime-social/api/search-users") { call ->
        val keyword = call.param("keyword").orEmpty()
        val rows = page(table("users").filter {
            it.str("user_full_name").contains(keyword, true) || it.str("user_handle").contains(keyword, true)
        }, call, call.param("_records_per_page")?.toIntOrNull() ?: 25)
        mapOf("data" to mapOf("data" to rows.map {
            mapOf("user_id" to it["user_id"].asLong, "user_image_url" to it.str("user_image_url"), "username" to it.str("user_handle"),
                "user_full_name" to it.str("user_full_name"), "verified" to it["verified"]?.asInt)
        }))
    }
    route("GET", "anime-social/api/hashtags") { call ->
        val rows = table("hashtags").sortedByDescending { it.num("count") }
        if (call.param("_type") == "trending") {
            mapOf("data" to mapOf("meta" to meta(call, rows.size, rows.size), "data" to rows.map {
                mapOf("hashtag_id" to it.num("id").toLong(), "hashtag_topic" to it.str("topic"), "hashtag_count" to it.num("count").toInt())
            }))
        } else {
            val keyword = call.param("keyword").orEmpty().removePrefix("#")
            val page = page(rows.filter { it.str("topic").contains(keyword, true) }, call, call.param("_records_per_page")?.toIntOrNull() ?: 25)
            mapOf("data" to mapOf("data" to page.map {
                mapOf("hashtag_id" to it.num("id").toLong().toString(), "hashtag_topic" to it.str("topic"), "hashtag_count" to it.num("count").toLong().toString())
            }))
        }
    }

    route("GET", "anime-social/api/news") { call ->
        val page = page(table("news").sortedByDescending { it.str("created_at") }, call, 25)
        mapOf("data" to mapOf("meta" to meta(call, 25, page.size) + ("tag_type" to (call.param("tag_type") ?: "all")),
            "data" to page.map { newsItem(it) }))
    }
    route("GET", "anime-social/api/news/details") { call ->
        val id = call.required("news_id").toDouble()
        val news = table("news").firstOrNull { it.num("id") == id } ?: throw HttpError(404, "No such news.")
        val author = table("users").first()
        mapOf("data" to mapOf("data" to listOf(newsItem(news) + mapOf(
            "news_content" to news.str("content"), "news_published" to news.str("created_at"), "allow_comment" to "Yes",
            "user_id" to author["user_id"].asLong, "user_full_name" to author.str("user_full_name"), "user_handle" to author.str("user_handle"),
            "user_image_url" to author.str("user_image_url"), "comments_count" to 0,
        ))))
    }
    route("GET", "anime-social/api/mini-games") { _ ->
        mapOf("data" to table("mini_games").map {
            mapOf("name" to it.str("name"), "description" to it.str("description"), "url" to it.str("url"), "image_url" to it.str("image_url"))
        })
    }
}

private fun JsonObject.str(name: String): String = get(name)?.takeIf { !it.isJsonNull }?.asString.orEmpty()
private fun JsonObject.num(name: String): Double = get(name)?.takeIf { !it.isJsonNull }?.asDouble ?: 0.0

/** The titles of a custom list, from the "custom_list_items" rows {custom_list_id, title_id}. */
private fun Backend.customList(id: Long?, rows: List<JsonObject>) =
    rows.filter { t -> table("custom_list_items").any { it.num("custom_list_id") == id?.toDouble() && it.num("title_id") == t.num("id") } }

/** The ids of a comma-separated field, as "3,7" sends two. */
private fun ids(call: Call, name: String) = call.required(name).split(",").map { it.trim().toDouble() }

private fun page(rows: List<JsonObject>, call: Call, perPage: Int): List<JsonObject> {
    val page = call.param("_page_number")?.toIntOrNull() ?: 1
    return rows.drop((page - 1) * perPage).take(perPage)
}

/** The paging meta: count is the size of this page, which the app compares with records_per_page. */
private fun meta(call: Call, perPage: Int, count: Int) = mapOf(
    "page_number" to (call.param("_page_number")?.toIntOrNull() ?: 1), "records_per_page" to perPage,
    "order_by" to (call.param("_order_by") ?: "latest_first"), "count" to count,
)

/** An anime's status in the server's words, which the app reads ("ongoing" in the tables is "Currently Airing"). */
internal fun animeStatus(row: JsonObject) = when (val status = row.str("status")) {
    "finished" -> "Finished Airing"
    "ongoing", "airing" -> "Currently Airing"
    "upcoming" -> "Not Yet Aired"
    else -> status
}

/** One anime in the fields the app's lists, cards and list flags read; the flags are the caller's own. */
internal fun Backend.animeItem(row: JsonObject, user: Long?): Map<String, Any?> {
    val id = row.num("id")
    val genreIds = ids(row, "genres")
    val lists = table("anime_lists").filter { it.num("user_id") == user?.toDouble() && it.num("anime_id") == id }.map { it.str("list") }
    fun flag(list: String) = if (list in lists) "Yes" else "No"
    return mapOf(
        "anime_id" to id.toLong(), "anime_name" to row.str("title"), "anime_type" to row.str("type"),
        "anime_status" to animeStatus(row), "anime_release_year" to row.str("year"), "anime_season" to row.str("season"),
        "anime_rating" to (row["rating"]?.asString ?: "--"), "anime_cover_image_url" to row.str("image_url"),
        "anime_cover_image_full_url" to row.str("image_url"), "anime_banner_image_url" to row.str("image_url"),
        "anime_description" to row.str("story"), "episodes" to row.str("episodes_count"),
        "anime_genre_ids" to genreIds.joinToString(","),
        "anime_genres" to genreNames(genreIds),
        "just_info" to "Yes", "is_favorite" to table("anime_favorites").any { it.num("user_id") == user?.toDouble() && it.num("anime_id") == id },
        "anime_watched_by_user" to flag("watched"), "anime_watching_by_user" to flag("watching"),
        "anime_plan_to_watch_by_user" to flag("plan_to_watch"), "anime_on_hold_by_user" to flag("on_hold"),
        "anime_dropped_by_user" to flag("dropped"),
    )
}

/** The names of the genres [ids], joined as the app's cards show them. */
internal fun Backend.genreNames(ids: List<Long>) = table("genres").filter { it["id"].asLong in ids }.joinToString(", ") { it.str("name") }

/** A manga's status in the server's words, which the app's cards read ("ongoing" in the tables is "Publishing"). */
internal fun mangaStatus(row: JsonObject) = when (val status = row.str("status")) {
    "finished" -> "Finished"
    "ongoing" -> "Publishing"
    else -> status
}

internal fun mangaItem(row: JsonObject) = mapOf(
    "manga_id" to row.num("id").toLong(), "manga_name" to row.str("title"), "manga_type" to row.str("type"),
    "manga_status" to mangaStatus(row), "manga_cover_url" to row.str("image_url"), "manga_release_year" to row.str("year"),
    "volumes" to row.str("volumes"), "chapters" to row.str("chapters"), "manga_rating" to row["rating"]?.asString,
)

private fun newsItem(row: JsonObject) = mapOf(
    "id" to row.num("id").toLong(), "news_title" to row.str("title"), "author" to (row["author"]?.asString ?: "Meltavex"),
    "comments_count" to "0", "created_at" to row.str("created_at"), "updated_at" to row.str("created_at"),
    "news_image_url" to row.str("image_url"),
)

/** The week's airing anime by day, from the "schedule" table's {anime_id, day} rows. */
private fun Backend.schedule(user: Long?): Map<String, List<Map<String, Any?>>> = DAYS.associateWith { day ->
    table("schedule").filter { it.str("day") == day }.mapIndexedNotNull { order, slot ->
        table("anime").firstOrNull { it.num("id") == slot.num("anime_id") }?.let {
            animeItem(it, user) + mapOf("schedule_id" to slot.num("id").toLong(), "schedule_day" to day, "schedule_order" to order)
        }
    }
}
