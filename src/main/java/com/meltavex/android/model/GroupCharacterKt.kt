/*
 * Maps group anime entries to Anime items, one per entry, in order; the JvmName sets the class
 * name Java callers see.
 */
@file:JvmName("GroupCharacterKt")

package com.meltavex.android.model

import com.meltavex.android.model.epoxy.Anime

fun List<GroupAnime>.toAnimes() : List<Anime> {
    return map {
        // A null rating becomes "--"; every other field passes through unchanged.
        Anime(it.anime_id, it.anime_name, it.anime_status, it.anime_release_year, it.anime_rating ?: "--", it.anime_cover_image_url)
    }
}
