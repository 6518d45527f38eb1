/*
 * Maps a Series to an Anime, passing the other fields through as they are; a null release year
 * becomes empty and a null rating becomes "--".
 */
@file:JvmName("PeopleListKt")

package com.meltavex.android.model.user

import com.meltavex.android.model.epoxy.Anime
import com.meltavex.android.model.media.Series

fun Series.toAnime(): Anime = Anime(
    anime_id,
    anime_name,
    anime_status,
    anime_release_year.orEmpty(),
    anime_rating ?: "--",
    anime_cover_image_url
)
