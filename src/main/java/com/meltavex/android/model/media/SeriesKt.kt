/*
 * Maps a list of Series to epoxy Anime models, one per element, in list order.
 */
@file:JvmName("SeriesKt")

package com.meltavex.android.model.media

import com.meltavex.android.model.epoxy.Anime

fun List<Series>.toAnimes(): List<Anime> {
    // A null anime_rating becomes the string "--"; every other field is passed through unchanged.
    return map { anime ->
        Anime(
            anime.anime_id,
            anime.anime_name,
            anime.anime_status,
            anime.anime_release_year,
            anime.anime_rating ?: "--",
            anime.anime_cover_image_url
        )
    }
}
