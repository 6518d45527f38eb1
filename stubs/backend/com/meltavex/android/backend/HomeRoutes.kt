/*
 * Backend stand-in (see Backend.kt): the home recommendation rows that data/HomeRecommendationJob
 * asks for. A title's recommendations are the other titles of the catalogue, those sharing more
 * genres with it first, then the better rated.
 */
package com.meltavex.android.backend

import com.google.gson.JsonObject

internal fun Backend.homeRoutes() {
    route("GET", "anime-social/api/home/anime/recommendations") { call ->
        mapOf("data" to similar("anime", call.required("anime_id").toLong()).map {
            mapOf(
                "anime_id" to it["id"].asLong,
                "anime_name" to it["title"].asString,
                "anime_status" to animeStatus(it),
                "anime_release_year" to it["year"].asString,
                "anime_rating" to it["rating"]?.asString, // a title with no rating yet shows the model's "--"
                "anime_cover_image_url" to it["image_url"].asString,
                "anime_type" to it["type"].asString,
            )
        })
    }
    route("GET", "anime-social/api/home/manga/recommendations") { call ->
        mapOf("data" to similar("manga", call.required("manga_id").toLong()).map {
            mapOf(
                "manga_id" to it["id"].asLong,
                "manga_name" to it["title"].asString,
                "manga_type" to it["type"].asString,
                "manga_status" to mangaStatus(it),
                "manga_cover_url" to it["image_url"].asString,
                "manga_release_year" to it["year"].asString,
                "volumes" to it["volumes"].asString,
                "chapters" to it["chapters"].asString,
            )
        })
    }
}

private fun Backend.similar(tableName: String, id: Long): List<JsonObject> {
    val rows = table(tableName)
    val genres = rows.firstOrNull { it["id"].asLong == id }?.get("genres")?.asJsonArray?.map { it.asLong }?.toSet()
        ?: throw HttpError(404, "No such title.")
    return rows.filter { it["id"].asLong != id }
        .sortedWith(compareByDescending<JsonObject> { row -> row["genres"].asJsonArray.count { it.asLong in genres } }
            .thenByDescending { it["rating"]?.asDouble ?: 0.0 })
}
