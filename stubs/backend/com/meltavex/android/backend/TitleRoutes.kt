/*
 * Backend stand-in (see Backend.kt): the title pages' calls (SeriesEndpoint, MangaEndPoint): anime
 * and manga details, ratings, episodes and the watch history, statistics, reviews, characters
 * (favourites and flowers, paid with the user's coins), voice actors and the episodes' screen caps
 * (images served here). A title's trailer is its "trailers" row, its streaming services its "watching_services" rows
 * (their pictures served here), its related titles the "related_anime"
 * rows and its recommendations the "recommendations" rows of its kind (ListsRoutes.kt); a manga's related manga are
 * its "related_manga" rows, and the "adaptations" rows join an anime to the manga it adapts. The title alerts are
 * the "subscriptions" rows (NotificationRoutes.kt), the user's lists the "anime_lists"
 * (DiscoveryRoutes.kt) and "manga_lists" (ListsRoutes.kt) rows.
 */
package com.meltavex.android.backend

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

internal fun Backend.titleRoutes() {
    route("GET", "anime/public/anime/get-anime-details") { call ->
        mapOf("response" to series(anime(call.required("anime_id").toLong()), call.userId))
    }
    route("POST", "anime-social/api/anime/rating/add") { call ->
        val user = call.user()
        val animeId = call.required("anime_id").toLong()
        table("anime_ratings").removeIf { it["user_id"].asLong == user && it["anime_id"].asLong == animeId }
        table("anime_ratings").add(JsonObject().apply {
            addProperty("user_id", user)
            addProperty("anime_id", animeId)
            listOf("series_rating", "story_rating", "art_rating", "characters_rating", "ost_rating")
                .forEach { addProperty(it, call.required(it).toInt()) }
        })
        emptyMap<String, Any>()
    }
    route("POST", "anime-social/api/anime/rating/remove") { call ->
        val user = call.user()
        val animeId = call.required("anime_id").toLong()
        table("anime_ratings").removeIf { it["user_id"].asLong == user && it["anime_id"].asLong == animeId }
        emptyMap<String, Any>()
    }
    route("GET", "anime-social/api/anime/statistics") { call ->
        val animeId = call.required("anime_id").toLong()
        val ratings = table("anime_ratings").filter { it["anime_id"].asLong == animeId }
        val lists = table("anime_lists").filter { it["anime_id"].asLong == animeId }
        fun count(list: String) = lists.count { it["list"].asString == list }.toFloat()
        mapOf(
            "ratings" to (1..10).map { score -> mapOf("value" to ratings.count { it["series_rating"].asInt == score }.toFloat()) },
            "status" to listOf(mapOf(
                "animes_favorites" to table("anime_favorites").count { it["anime_id"].asLong == animeId }.toFloat(),
                "animes_watching" to count("watching"),
                "animes_plan_to_watch" to count("plan_to_watch"),
                "animes_watched" to count("watched"),
                "anime_dropped" to count("dropped"),
            ))
        )
    }

    route("GET", "anime-social/api/manga/statistics") { call ->
        val mangaId = call.required("manga_id").toLong()
        val lists = table("manga_lists").filter { it["manga_id"].asLong == mangaId }
        fun count(list: String) = lists.count { it["list"].asString == list }
        mapOf("data" to mapOf("Completed" to count("Completed"), "Reading" to count("Reading"),
            "Plan_to_Read" to count("Plan_to_read"), "On_Hold" to count("On_hold"), "Dropped" to count("Dropped"),
            "Favorites" to table("manga_favorites").count { it["manga_id"].asLong == mangaId }))
    }

    route("GET", "anime/public/episodes/get-episodes") { call ->
        val animeId = JsonParser.parseString(call.required("json")).asJsonObject["anime_id"].asLong
        val watched = watchedEpisodes(call.userId)
        val episodes = table("episodes").filter { it["anime_id"].asLong == animeId }
        // The record of a whole set of watched episodes, kept by watch-history/all and /update.
        val watchedAll = if (table("watched_all").none { it["user_id"].asLong == call.userId && it["anime_id"].asLong == animeId }) null
            else episodes.map { it["id"].asLong }.filter { it in watched }.let { mapOf("total_episodes" to it.size, "eps_ids" to it.joinToString(",")) }
        mapOf("response" to mapOf("episodes_watched_all" to watchedAll, "data" to episodes.map {
            val ratings = table("episode_ratings").filter { rating -> rating["episode_id"].asLong == it["id"].asLong }
            mapOf(
                "episode_id" to it["id"].asLong,
                "anime_id" to animeId,
                "episode_name" to it["title"].asString + if (it["filler"].asInt == 1) " - فلر" else "",
                "episode_number" to it["episode_number"].asInt,
                "allow_comment" to "Yes",
                "episode_rating" to average(ratings),
                "episode_rating_user_count" to ratings.size,
                "episode_watched_history" to if (it["id"].asLong in watched) "Yes" else "No",
            )
        }))
    }
    route("POST", "anime-social/api/anime/watch-history/add") { call ->
        val user = call.user()
        val episodeId = call.required("episode_id").toLong()
        if (episodeId !in watchedEpisodes(user)) table("watch_history").add(row("user_id" to user, "episode_id" to episodeId))
        emptyMap<String, Any>()
    }
    route("POST", "anime-social/api/anime/watch-history/remove") { call ->
        val user = call.user()
        val episodeId = call.required("episode_id").toLong()
        table("watch_history").removeIf { it["user_id"].asLong == user && it["episode_id"].asLong == episodeId }
        emptyMap<String, Any>()
    }
    // A set of episodes at once: /all adds them to the anime's watched episodes, /update replaces those with them,
    // /clear takes them all back.
    fun watchSet(call: Call, ids: List<Long>, replace: Boolean): Any {
        val user = call.user()
        val animeId = anime(call.required("anime_id").toLong())["id"].asLong
        val episodes = table("episodes").filter { it["anime_id"].asLong == animeId }.map { it["id"].asLong }.toSet()
        if (!episodes.containsAll(ids)) throw HttpError(422, "An episode is not of this anime.")
        if (replace) table("watch_history").removeIf { it["user_id"].asLong == user && it["episode_id"].asLong in episodes }
        (ids - watchedEpisodes(user)).forEach { table("watch_history").add(row("user_id" to user, "episode_id" to it)) }
        table("watched_all").removeIf { it["user_id"].asLong == user && it["anime_id"].asLong == animeId }
        if (ids.isNotEmpty()) table("watched_all").add(row("user_id" to user, "anime_id" to animeId))
        return emptyMap<String, Any>()
    }
    fun ids(call: Call) = call.param("eps_ids").orEmpty().split(",").filter { it.isNotBlank() }.map { it.trim().toLong() }
    route("POST", "anime-social/api/anime/watch-history/all") { call -> watchSet(call, ids(call), replace = false) }
    route("POST", "anime-social/api/anime/watch-history/update") { call -> watchSet(call, ids(call), replace = true) }
    route("POST", "anime-social/api/anime/watch-history/clear") { call -> watchSet(call, emptyList(), replace = true) }

    route("GET", "anime/public/episodes/get-episode-details") { call ->
        val episodeId = JsonParser.parseString(call.required("json")).asJsonObject["episode_id"].asLong
        val episode = find("episodes", episodeId)
        val anime = anime(episode["anime_id"].asLong)
        val ratings = table("episode_ratings").filter { it["episode_id"].asLong == episodeId }
        val mine = ratings.firstOrNull { it["user_id"].asLong == call.userId }
        mapOf("response" to mapOf("data" to listOf(mapOf(
            "episode_id" to episodeId, "anime_id" to anime["id"].asLong, "episode_name" to episode["title"].asString,
            "episode_number" to episode["episode_number"].asString, "allow_comment" to "Yes",
            "episode_rating" to average(ratings),
            "episode_rating_user_count" to ratings.size, "anime_name" to anime["title"].asString,
            "episode_already_rated_by_user" to if (mine == null) "No" else "Yes",
            "episode_rating_by_user" to mine?.get("rating")?.asInt, "episode_feeling" to feelings(episodeId, call.userId),
            "anime_cover_image_url" to anime["image_url"].asString,
            "screen_caps" to if (screenCaps(episodeId).isEmpty()) null else "${baseUrl}${capsPath(episodeId)}/0.json",
        ))))
    }
    // An episode's screen caps: the listing of their file names beside the images, as the app reads them.
    table("episodes").forEach { episode ->
        val episodeId = episode["id"].asLong
        route("GET", "${capsPath(episodeId)}/0.json") { screenCaps(episodeId).map { it["file"].asString } }
        screenCaps(episodeId).forEach { cap -> route("GET", "${capsPath(episodeId)}/${cap["file"].asString}") { capImage(cap["color"].asString) } }
    }
    // A streaming service's picture: its row's image path, in its colour.
    table("watching_services").forEach { service -> route("GET", service["image"].asString) { capImage(service["color"].asString) } }
    route("POST", "anime-social/api/episode/rating/add") { call ->
        val user = call.user()
        val episodeId = find("episodes", call.required("episode_id").toLong())["id"].asLong
        table("episode_ratings").removeIf { it["user_id"].asLong == user && it["episode_id"].asLong == episodeId }
        table("episode_ratings").add(row("user_id" to user, "episode_id" to episodeId, "rating" to call.required("rating").toInt()))
        emptyMap<String, Any>()
    }
    route("POST", "anime-social/api/episode/feeling/add") { call ->
        val user = call.user()
        val episodeId = find("episodes", call.required("episode_id").toLong())["id"].asLong
        val feeling = call.required("episode_feeling")
        // One feeling per user and episode; the same one again takes it back.
        val removed = table("episode_feelings").removeIf {
            it["user_id"].asLong == user && it["episode_id"].asLong == episodeId && it["feeling"].asString == feeling
        }
        table("episode_feelings").removeIf { it["user_id"].asLong == user && it["episode_id"].asLong == episodeId }
        if (!removed) table("episode_feelings").add(row("user_id" to user, "episode_id" to episodeId, "feeling" to feeling))
        mapOf("response" to mapOf("notify" to mapOf("data" to feelings(episodeId, user))))
    }

    route("GET", "anime-social/api/reviews") { call ->
        val animeId = call.param("anime_id")?.toLong()
        val userId = call.param("user_id")?.toLong()
        val rows = table("reviews").filter {
            (animeId == null || it["anime_id"].asLong == animeId) && (userId == null || it["user_id"].asLong == userId)
        }.sortedByDescending { if (call.param("_order_by") == "review_likes_count") likes(it).toLong() else it["id"].asLong }
        val limit = call.param("_limit")?.toInt() ?: 20
        val page = rows.drop(((call.param("_page_number")?.toInt() ?: 1) - 1) * limit).take(limit)
        mapOf("data" to mapOf(
            "data" to page.map { review(it) },
            "userLikes" to table("review_likes").filter { it["user_id"].asLong == call.userId }
                .map { mapOf("review_id" to it["review_id"].asString) },
            "meta" to mapOf("page_number" to 1, "records_per_page" to limit, "order_by" to "", "count" to page.size),
        ))
    }
    route("POST", "anime-social/api/reviews/create") { call ->
        val user = call.user()
        val animeId = call.required("anime_id").toLong()
        if (table("reviews").any { it["user_id"].asLong == user && it["anime_id"].asLong == animeId })
            throw HttpError(421, "You have already reviewed this title.")
        table("reviews").add(row(
            "id" to nextId("reviews"), "anime_id" to animeId, "user_id" to user,
            "text" to call.required("review_text"), "spoiler" to call.required("review_is_spoiler").toInt(), "approve_status" to 0,
        ))
        emptyMap<String, Any>()
    }
    route("POST", "anime-social/api/reviews/like") { call ->
        val user = call.user()
        val reviewId = call.required("review_id")
        val removed = table("review_likes").removeIf { it["user_id"].asLong == user && it["review_id"].asString == reviewId }
        if (!removed) table("review_likes").add(row("user_id" to user, "review_id" to reviewId))
        emptyMap<String, Any>()
    }
    route("GET", "anime-social/api/reviews/flags") {
        mapOf("data" to table("flag_reasons").filter { it["flag_reason_type"].asString == "review" }.map {
            mapOf("review_flag_reason_id" to it["flag_reason_id"].asString, "flag_reason" to it["flag_reason_text"].asString)
        })
    }
    route("POST", "anime-social/api/reviews/flag") { call ->
        val user = call.user()
        val reviewId = find("reviews", call.required("review_id").toLong())["id"].asLong
        val reason = call.required("review_flag_reason_id").toLong()
        if (table("flag_reasons").none { it["flag_reason_type"].asString == "review" && it["flag_reason_id"].asLong == reason })
            throw HttpError(422, "The selected review flag reason id is invalid.")
        table("review_flags").removeIf { it["user_id"].asLong == user && it["review_id"].asLong == reviewId }
        table("review_flags").add(row("user_id" to user, "review_id" to reviewId, "reason_id" to reason))
        emptyMap<String, Any>()
    }
    route("POST", "anime-social/api/reviews/delete") { call ->
        val user = call.user()
        val reviewId = call.required("review_id").toLong()
        if (!table("reviews").removeIf { it["id"].asLong == reviewId && it["user_id"].asLong == user })
            throw HttpError(403, "Not your review.")
        emptyMap<String, Any>()
    }

    route("GET", "anime-social/api/character/details") { call ->
        val character = character(call.required("character_id").toLong())
        val anime = anime(character["anime_id"].asLong)
        mapOf("data" to mapOf(
            "character" to characterJson(character, call.userId),
            "character_group" to table("group_members").filter { it["character_id"] == character["id"] }.map {
                val group = find("character_groups", it["group_id"].asLong)
                mapOf("group_id" to group["id"].asLong, "group_name" to group["name"].asString, "group_image_url" to group["image_url"].asString)
            },
            "animes" to listOf(series(anime, call.userId)),
            "actors" to table("character_actors").filter { it["character_id"] == character["id"] }.map {
                val actor = find("actors", it["actor_id"].asLong)
                mapOf("staff_id" to actor["id"].asLong, "staff_name" to actor["name"].asString,
                    "staff_image_url" to actor["image_url"].asString, "staff_language" to actor["language"].asString)
            },
            "top_character_fans" to topFans(character["id"].asLong),
            "character_quotes" to quotes(character),
        ))
    }
    route("GET", "anime-social/api/character/top-fans") { call ->
        val characterId = character(call.required("character_id").toLong())["id"].asLong
        paged(call, topFans(characterId))
    }
    route("GET", "anime-social/api/character/quotes") { call ->
        paged(call, quotes(character(call.required("character_id").toLong())))
    }
    route("GET", "anime-social/api/character/group/details") { call ->
        val group = find("character_groups", call.required("group_id").toLong())
        val id = group["id"].asLong
        val anime = anime(group["anime_id"].asLong)
        val favorite = table("group_favorites").any { it["user_id"].asLong == call.userId && it["group_id"].asLong == id }
        mapOf("data" to mapOf(
            "group" to groupJson(group) + mapOf(
                "anime_id" to anime["id"].asLong, "coins" to 0, "group_rank" to id, "allow_comment" to "Yes",
                "group_favorited_by_user" to if (favorite) "Yes" else "No",
            ),
            "animes" to listOf(mapOf(
                "anime_id" to anime["id"].asLong, "anime_name" to anime["title"].asString, "anime_status" to animeStatus(anime),
                "anime_release_year" to anime["year"].asString, "anime_rating" to anime["rating"]?.asString,
                "anime_cover_image_url" to anime["image_url"].asString,
            )),
            "group_characters" to table("group_members").filter { it["group_id"].asLong == id }.map {
                val character = character(it["character_id"].asLong)
                mapOf("character_id" to character["id"].asLong, "character_name" to character["name"].asString,
                    "character_image_url" to character["image_url"].asString)
            },
        ))
    }
    route("POST", "anime-social/api/character/group/favorite") { call ->
        val user = call.user()
        val groupId = find("character_groups", call.required("group_id").toLong())["id"].asLong
        // The same call favourites and takes the favourite back.
        val removed = table("group_favorites").removeIf { it["user_id"].asLong == user && it["group_id"].asLong == groupId }
        if (!removed) table("group_favorites").add(row("user_id" to user, "group_id" to groupId))
        emptyMap<String, Any>()
    }
    route("POST", "anime-social/api/character/favorite/add") { call ->
        val user = call.user()
        val characterId = character(call.required("character_id").toLong())["id"].asLong
        if (table("character_favorites").none { it["user_id"].asLong == user && it["character_id"].asLong == characterId })
            table("character_favorites").add(row("user_id" to user, "character_id" to characterId))
        emptyMap<String, Any>()
    }
    route("POST", "anime-social/api/character/favorite/remove") { call ->
        val user = call.user()
        val characterId = call.required("character_id").toLong()
        table("character_favorites").removeIf { it["user_id"].asLong == user && it["character_id"].asLong == characterId }
        emptyMap<String, Any>()
    }
    route("POST", "anime-social/api/character/gift") { call ->
        val user = user(call.user())
        val characterId = character(call.required("character_id").toLong())["id"].asLong
        val coins = call.required("coins").toInt()
        if (coins <= 0) throw HttpError(422, "The coins field is required.")
        moveCoins(user, -coins, "character_gift", "characters", characterId)
        table("character_fans").add(row("character_id" to characterId, "user_id" to user["user_id"].asLong, "coins" to coins))
        mapOf("data" to mapOf("coins" to user["coins"].asInt, "points" to user["points"].asInt, "coins_gifted" to coins))
    }

    route("GET", "anime/public/characters/get-anime-characters") { call ->
        val animeId = JsonParser.parseString(call.required("json")).asJsonObject["anime_id"].asLong
        val characters = table("characters").filter { it["anime_id"].asLong == animeId }
        // Each section holds its first 10 (the page the app's "more" button looks for); the rest are on the "more" screens.
        fun role(role: String) = characters.filter { it["role"].asString == role }.take(10).map { characterJson(it, call.userId) }
        mapOf(
            "main" to role("main"), "supporting" to role("supporting"),
            "groups" to groups(animeId).take(10), "staff" to staff(animeId).take(10),
        )
    }
    // The groups' "more" screen: the app sends the title's id as group_id and pages its groups.
    route("GET", "anime-social/api/character/group/characters") { call -> paged(call, groups(call.required("group_id").toLong())) }
    // The "more" screens: one role's characters, or the staff, a page at a time (_offset, _limit).
    route("GET", "anime/public/characters/get-anime-characters-more") { call ->
        val filter = JsonParser.parseString(call.required("json")).asJsonObject
        val role = filter["role"].asString
        mapOf("data" to table("characters").filter { it["anime_id"].asLong == filter["anime_id"].asLong && it["role"].asString.equals(role, true) }
            .drop(filter["_offset"]?.asInt ?: 0).take(filter["_limit"]?.asInt ?: 25).map { characterJson(it, call.userId) })
    }
    route("GET", "anime/public/staff/get-anime-staff-more") { call ->
        val filter = JsonParser.parseString(call.required("json")).asJsonObject
        mapOf("data" to staff(filter["anime_id"].asLong).drop(filter["_offset"]?.asInt ?: 0).take(filter["_limit"]?.asInt ?: 25))
    }
    route("GET", "anime/public/characters/get-user-favorite-characters") { call ->
        val filter = JsonParser.parseString(call.required("json")).asJsonObject
        val user = filter["user_id"]?.asLong ?: call.user()
        val favorites = table("character_favorites").filter { it["user_id"].asLong == user }
            .sortedBy { it["order"]?.asInt?.takeIf { order -> order > 0 } ?: Int.MAX_VALUE }
        mapOf("data" to favorites.drop(filter["_offset"]?.asInt ?: 0).take(filter["_limit"]?.asInt ?: 25).map { favorite ->
            characterJson(character(favorite["character_id"].asLong), call.userId) +
                ("character_order" to favorite["order"]?.asInt)
        })
    }
    route("POST", "anime-social/api/character/favorite/order") { call ->
        val user = call.user()
        val characterId = call.required("character_id").toLong()
        val order = call.required("order").toInt()
        val favorites = table("character_favorites").filter { it["user_id"].asLong == user }
        val favorite = favorites.firstOrNull { it["character_id"].asLong == characterId } ?: throw HttpError(404, "Not a favourite.")
        // An order number belongs to one favourite at a time.
        favorites.filter { it["order"]?.asInt == order }.forEach { it.remove("order") }
        favorite.addProperty("order", order)
        emptyMap<String, Any>()
    }

    route("GET", "anime-social/api/actor/details") { call ->
        val actor = find("actors", call.required("actor_id").toLong())
        mapOf("actor" to mapOf("actor_id" to actor["id"].asLong, "actor_name" to actor["name"].asString,
            "actor_image_url" to actor["image_url"].asString, "language" to actor["language"].asString))
    }
    route("GET", "anime/public/actors/get-actor-anime-characters") { call ->
        val actorId = call.required("actor_id").toLong()
        val page = JsonParser.parseString(call.required("json")).asJsonObject
        mapOf("anime_character" to table("character_actors").filter { it["actor_id"].asLong == actorId }
            .drop(page["_offset"]?.asInt ?: 0).take(page["_limit"]?.asInt ?: 15).map {
                val character = character(it["character_id"].asLong)
                val anime = anime(character["anime_id"].asLong)
                mapOf("anime_id" to anime["id"].asLong, "anime_name" to anime["title"].asString,
                    "anime_status" to animeStatus(anime), "anime_cover_image_url" to anime["image_url"].asString,
                    "just_info" to "No", "character_id" to character["id"].asLong,
                    "character_name" to character["name"].asString, "character_image_url" to character["image_url"].asString,
                    "role" to character["role"].asString)
            })
    }

    route("GET", "anime-social/api/manga/details") { call ->
        val manga = manga(call.required("manga_id").toLong())
        val id = manga["id"].asLong
        val ratings = table("manga_ratings").filter { it["manga_id"].asLong == id }
        mapOf("data" to mapOf(
            "manga_id" to id, "manga_mal_id" to id, "manga_name" to manga["title"].asString,
            "manga_type" to manga["type"].asString,
            "manga_status" to if (manga["status"].asString == "finished") "Finished" else "Publishing",
            "manga_release_year" to manga["year"].asString, "volumes" to manga["volumes"].asString,
            "chapters" to manga["chapters"].asString, "manga_description" to (manga["story"]?.asString ?: ""),
            "published_from" to manga["published_from"]?.asString, "published_to" to manga["published_to"]?.asString,
            "manga_english_title" to manga["english_title"]?.asString, "manga_age_rating" to manga["age_rating"]?.asString,
            "manga_cover_url" to manga["image_url"].asString,
            "genres" to manga["genres"].asJsonArray.map { g -> genre(g.asLong).let { mapOf("genre_id" to it["id"].asString, "genre_name" to it["name"].asString) } },
            "authors" to ids(manga, "authors").map { find("authors", it) }.map {
                mapOf("manga_id" to id, "id" to it["id"].asLong, "name" to it["name"].asString,
                    "image" to it["image_url"].asString, "author_image_url" to it["image_url"].asString)
            },
            "manga_relations" to table("related_manga").filter { it["manga_id"].asLong == id }.map {
                val related = manga(it["related_id"].asLong)
                mapOf("manga_id" to related["id"].asLong, "manga_name" to related["title"].asString,
                    "manga_type" to related["type"].asString, "manga_release_year" to related["year"].asString,
                    "relation_type" to it["relation_type"]?.asString, "related_manga_order" to it["order"]?.asInt,
                    "manga_cover_image_url" to related["image_url"].asString)
            },
            "anime_adaptations" to table("adaptations").filter { it["manga_id"].asLong == id }.map { anime(it["anime_id"].asLong) }.map {
                mapOf("anime_id" to it["id"].asLong, "anime_name" to it["title"].asString,
                    "anime_release_year" to it["year"].asString, "anime_cover_image_url" to it["image_url"].asString)
            },
            "watch_list" to mangaList(call.userId, id), "user_rating" to mangaRating(call.userId, id),
            "manga_rating" to meanRating(manga, ratings.map { it["manga_rating"].asDouble }),
            "manga_rating_user_count" to ratings.size, "manga_recommendations" to recommendations("manga", id, call.userId),
            "is_favorite" to (table("manga_favorites").any { it["user_id"].asLong == call.userId && it["manga_id"].asLong == id }),
        ))
    }
    // A manga's characters are its "manga_characters" rows (a character and its role there), its groups those its
    // characters stand in. Without _page_number the tab's sections (each role's first 10); with it a page of one role.
    route("GET", "anime-social/api/manga/characters") { call ->
        val mangaId = manga(call.required("manga_id").toLong())["id"].asLong
        val cast = table("manga_characters").filter { it["manga_id"].asLong == mangaId }
        fun role(role: String) = cast.filter { it["role"].asString.equals(role, true) }
            .map { characterJson(character(it["character_id"].asLong), call.userId) }
        if (call.param("_page_number") != null) return@route paged(call, role(call.required("role")))
        val members = table("group_members").filter { member -> cast.any { it["character_id"] == member["character_id"] } }
        val groups = table("character_groups").filter { group -> members.any { it["group_id"] == group["id"] } }
        mapOf("data" to mapOf("main" to role("main").take(10), "supporting" to role("supporting").take(10),
            "groups" to groups.take(10).map { groupJson(it) }))
    }
    route("POST", "anime-social/api/manga/rating/add") { call ->
        val user = call.user()
        val mangaId = manga(call.required("manga_id").toLong())["id"].asLong
        table("manga_ratings").removeIf { it["user_id"].asLong == user && it["manga_id"].asLong == mangaId }
        table("manga_ratings").add(row("id" to nextId("manga_ratings"), "user_id" to user, "manga_id" to mangaId,
            "manga_rating" to call.required("manga_rating")))
        mapOf("data" to mangaRating(user, mangaId))
    }
    route("POST", "anime-social/api/manga/rating/remove") { call ->
        val user = call.user()
        val mangaId = call.required("manga_id").toLong()
        table("manga_ratings").removeIf { it["user_id"].asLong == user && it["manga_id"].asLong == mangaId }
        emptyMap<String, Any>()
    }
}

/** MangaState's list ids 1 to 5, as the "manga_lists" rows (ListsRoutes.kt) name them. */
private val MANGA_LISTS = listOf("Completed", "Reading", "Plan_to_read", "On_hold", "Dropped")

private fun row(vararg fields: Pair<String, Any>) = JsonObject().apply {
    fields.forEach { (key, value) -> if (value is Number) addProperty(key, value) else addProperty(key, value.toString()) }
}

private fun Backend.find(tableName: String, id: Long, key: String = "id"): JsonObject =
    table(tableName).firstOrNull { it[key].asLong == id } ?: throw HttpError(404, "Not found.")

/** The ids a row lists under this key ("genres": [1, 2]), none when it has no such key. */
internal fun ids(row: JsonObject, key: String) = row[key]?.asJsonArray?.map { it.asLong }.orEmpty()

private fun Backend.anime(id: Long) = find("anime", id)
private fun Backend.manga(id: Long) = find("manga", id)
private fun Backend.character(id: Long) = find("characters", id)
private fun Backend.genre(id: Long) = find("genres", id)

private fun Backend.staff(animeId: Long) = table("staff").filter { it["anime_id"].asLong == animeId }.map {
    mapOf("staff_id" to it["id"].asLong, "staff_name" to it["name"].asString,
        "staff_image_url" to it["image_url"].asString, "staff_position" to it["role"].asString)
}

private fun Backend.groups(animeId: Long) = table("character_groups").filter { it["anime_id"].asLong == animeId }.map { groupJson(it) }

/** A character group as the group lists and its page read it. */
private fun Backend.groupJson(group: JsonObject): Map<String, Any> {
    val id = group["id"].asLong
    return mapOf("group_id" to id, "group_name" to group["name"].asString, "name_arabic" to group["name"].asString,
        "love_count" to table("group_favorites").count { it["group_id"].asLong == id },
        "group_image_url" to group["image_url"].asString, "group_cover_image_url" to group["image_url"].asString)
}

private fun capsPath(episodeId: Long) = "anime/public/episodes/screen-caps/$episodeId"
private fun Backend.screenCaps(episodeId: Long) = table("screen_caps").filter { it["episode_id"].asLong == episodeId }

/** A screen cap's image: a frame of one solid colour, as a JPEG. */
private fun capImage(color: String): ByteArray = ByteArrayOutputStream().also { out ->
    val image = BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB)
    image.createGraphics().apply { this.color = Color.decode(color); fillRect(0, 0, 320, 180); dispose() }
    ImageIO.write(image, "jpg", out)
}.toByteArray()

/** The mean of episode ratings, "0.0" for none. */
private fun average(ratings: List<JsonObject>) = (if (ratings.isEmpty()) 0.0 else ratings.map { it["rating"].asInt }.average()).toString()

private fun Backend.watchedEpisodes(user: Long?) =
    table("watch_history").filter { it["user_id"].asLong == user }.map { it["episode_id"].asLong }.toSet()

private const val PAGE = 20

/** One page of rows, in the {"data": {"data", "meta"}} shape of the paged lists. */
private fun paged(call: Call, rows: List<Any>): Map<String, Any> {
    val page = call.param("_page_number")?.toInt() ?: 1
    val slice = rows.drop((page - 1) * PAGE).take(PAGE)
    return mapOf("data" to mapOf("data" to slice, "meta" to mapOf("page_number" to page, "records_per_page" to PAGE, "count" to slice.size)))
}

/** A character's quotes, as CharacterQuote reads them. */
private fun Backend.quotes(character: JsonObject): List<Map<String, Any>> {
    val anime = anime(character["anime_id"].asLong)
    return table("character_quotes").filter { it["character_id"] == character["id"] }.map {
        mapOf("quote_id" to it["id"].asLong, "quote" to it["quote"].asString, "source" to character["name"].asString,
            "anime_id" to anime["id"].asLong, "quote_vote_count" to it["votes"].asString, "anime_name" to anime["title"].asString)
    }
}

/** A character's fans, by the coins they gave, most first. */
private fun Backend.topFans(characterId: Long) = table("character_fans").filter { it["character_id"].asLong == characterId }
    .groupBy { it["user_id"].asLong }.map { (userId, gifts) -> userId to gifts.sumOf { it["coins"].asInt } }
    .sortedByDescending { it.second }.mapIndexed { rank, (userId, coins) ->
        val user = user(userId)
        mapOf(
            "coins_gifted" to coins, "character_id" to characterId, "sender_user_id" to userId, "user_id" to userId,
            "user_full_name" to user["user_full_name"].asString, "user_handle" to user["user_handle"].asString,
            "fans_rank" to rank + 1, "user_image_url" to user["user_image_url"].asString,
        )
    }

/** Each feeling given to an episode, with its share of all the feelings given and whether the user gave it. */
private fun Backend.feelings(episodeId: Long, user: Long?): List<Map<String, Any>> {
    val rows = table("episode_feelings").filter { it["episode_id"].asLong == episodeId }
    return rows.groupBy { it["feeling"].asString }.map { (feeling, given) ->
        mapOf("episode_id" to episodeId, "episode_feeling" to feeling,
            "user_has_marked" to if (given.any { it["user_id"].asLong == user }) "yes" else "no",
            "feeling_percentage" to "${given.size * 100 / rows.size}%")
    }
}

private fun Backend.likes(review: JsonObject) = table("review_likes").count { it["review_id"].asString == review["id"].asString }

private fun Backend.review(row: JsonObject): Map<String, Any?> {
    val user = user(row["user_id"].asLong)
    return mapOf(
        "anime_name" to anime(row["anime_id"].asLong)["title"].asString, "anime_id" to row["anime_id"].asString,
        "review_id" to row["id"].asString, "user_id" to user["user_id"].asString, "review_text" to row["text"].asString,
        "spoiler" to row["spoiler"].asInt, "created_at" to "2026-01-01 00:00:00", "likes_count" to likes(row),
        "user_full_name" to user["user_full_name"].asString, "user_handle" to user["user_handle"].asString,
        "user_image_url" to user["user_image_url"].asString, "verified" to user["verified"].asInt,
        "approve_status" to row["approve_status"]?.asInt,
    )
}

private fun Backend.characterJson(row: JsonObject, user: Long?): Map<String, Any?> {
    val id = row["id"].asLong
    val favorite = table("character_favorites").any { it["user_id"].asLong == user && it["character_id"].asLong == id }
    fun loves(characterId: Long) = table("character_favorites").count { it["character_id"].asLong == characterId }
    return mapOf(
        "character_id" to id, "character_name" to row["name"].asString, "character_image_url" to row["image_url"].asString,
        "love_count" to loves(id),
        // Its place among all characters by the users who love it, ties by id.
        "character_rank" to 1 + table("characters").count { other ->
            val otherId = other["id"].asLong
            loves(otherId) > loves(id) || (loves(otherId) == loves(id) && otherId < id)
        },
        "character_favorited_by_user" to if (favorite) "Yes" else "No", "fav" to favorite,
        "information" to row["role"].asString, "description" to "",
        "coins" to table("character_fans").filter { it["character_id"].asLong == id }.sumOf { it["coins"].asInt },
        "allow_comment" to "Yes",
    )
}

private fun Backend.mangaList(user: Long?, mangaId: Long): Map<String, Any?>? =
    table("manga_lists").firstOrNull { it["user_id"].asLong == user && it["manga_id"].asLong == mangaId }?.let {
        mapOf("id" to (it["id"]?.asLong ?: 0L), "user_id" to user, "manga_id" to mangaId,
            "list_id" to MANGA_LISTS.indexOf(it["list"].asString) + 1, "list_name" to it["list"].asString,
            "chapters" to (it["chapters"]?.asString ?: "0"), "volumes" to (it["volumes"]?.asString ?: "0"))
    }

private fun Backend.mangaRating(user: Long?, mangaId: Long): Map<String, Any?>? =
    table("manga_ratings").firstOrNull { it["user_id"].asLong == user && it["manga_id"].asLong == mangaId }?.let {
        mapOf("id" to it["id"].asLong, "user_id" to user, "manga_id" to mangaId, "manga_rating" to it["manga_rating"].asString)
    }

/** A title's rating: the mean of its users' ratings, else its seeded rating, else null. */
private fun meanRating(row: JsonObject, ratings: List<Double>) = (if (ratings.isEmpty()) row["rating"]?.asDouble else ratings.average())?.toString()

/** The recommendations made for a title, as the recommendation routes (ListsRoutes.kt) give them. */
private fun Backend.recommendations(kind: String, id: Long, user: Long?) =
    table("recommendations").filter { it["kind"].asString == kind && it["title_id"].asLong == id }.map { recommendation(it, user) }

/** The Series JSON of an anime row, with the signed-in user's lists, rating and alert state. */
private fun Backend.series(row: JsonObject, user: Long?, related: Boolean = true): Map<String, Any?> {
    val id = row["id"].asLong
    fun listed(list: String) = if (table("anime_lists").any {
            it["user_id"].asLong == user && it["anime_id"].asLong == id && it["list"].asString == list
        }) "Yes" else "No"
    val rating = table("anime_ratings").firstOrNull { it["user_id"].asLong == user && it["anime_id"].asLong == id }
    val ratings = table("anime_ratings").filter { it["anime_id"].asLong == id }
    val genres = row["genres"].asJsonArray.map { genre(it.asLong) }
    fun text(key: String) = row[key]?.asString
    return mapOf(
        "anime_id" to id, "anime_name" to row["title"].asString, "anime_type" to row["type"].asString,
        "anime_status" to animeStatus(row),
        "anime_genres" to genres.joinToString(", ") { it["name"].asString },
        "anime_release_year" to row["year"].asString, "anime_english_title" to text("english_title"),
        "anime_aired_from" to text("aired_from"), "anime_aired_to" to text("aired_to"), "anime_duration" to text("duration"),
        "anime_source" to text("source"), "anime_age_rating" to text("age_rating"),
        "content_rating" to table("content_ratings").filter { it["anime_id"].asLong == id }
            .map { mapOf("content_type" to it["type"].asString, "content_rating" to it["rating"].asString) },
        "adaptation" to table("adaptations").firstOrNull { it["anime_id"].asLong == id }?.let { manga(it["manga_id"].asLong) }
            ?.let { mapOf("manga_id" to it["id"].asLong, "manga_name" to it["title"].asString) },
        "anime_rating" to meanRating(row, ratings.map { it["series_rating"].asDouble }),
        "anime_rating_user_count" to ratings.size.toString(), "anime_description" to row["story"].asString,
        "episodes" to row["episodes_count"].asString, "anime_cover_image_url" to row["image_url"].asString,
        "anime_watched_by_user" to listed("watched"), "anime_watching_by_user" to listed("watching"),
        "anime_plan_to_watch_by_user" to listed("plan_to_watch"), "anime_on_hold_by_user" to listed("on_hold"),
        "anime_dropped_by_user" to listed("dropped"),
        "anime_rating_by_user" to rating?.get("series_rating")?.asString,
        "story_rating_by_user" to rating?.get("story_rating")?.asInt, "art_rating_by_user" to rating?.get("art_rating")?.asInt,
        "characters_rating_by_user" to rating?.get("characters_rating")?.asInt, "ost_rating_by_user" to rating?.get("ost_rating")?.asInt,
        "subscribed_to_anime" to if (user == null) null else
            if (table("subscriptions").any { it["user_id"].asLong == user && it["topic"].asString == "anime_$id" }) "Yes" else "No",
        "anime_trailer_video_id" to table("trailers").firstOrNull { it["anime_id"].asLong == id }?.get("video_id")?.asString,
        "related_animes" to if (!related) emptyList() else table("related_anime").filter { it["anime_id"].asLong == id }
            .map { series(anime(it["related_id"].asLong), user, related = false) },
        "anime_recommendations" to recommendations("anime", id, user),
        "studios" to ids(row, "studios").map { find("studios", it) }.map { mapOf("id" to it["id"].asString, "name" to it["name"].asString) },
        "just_info" to "No",
        "watching_services" to table("watching_services").filter { it["anime_id"].asLong == id }.map {
            mapOf("name" to it["name"].asString, "image" to "$baseUrl${it["image"].asString}", "streaming_url" to it["streaming_url"].asString)
        }, "allow_edit" to "No",
        "is_favorite" to table("anime_favorites").any { it["user_id"].asLong == user && it["anime_id"].asLong == id },
        "genres" to genres.map { mapOf("id" to it["id"].asString, "name" to it["name"].asString) },
    )
}
