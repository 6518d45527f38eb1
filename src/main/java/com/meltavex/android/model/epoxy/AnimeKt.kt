/*
 * Converts an Anime into the broader Series model, filling every field Anime lacks with null, an
 * empty string, an empty list or false.
 */
@file:JvmName("AnimeKt")

package com.meltavex.android.model.epoxy

import com.meltavex.android.model.media.Series

/**
 * Arguments are positional, so their order must track Series's constructor; note type is passed
 * before status.
 */
fun Anime.toSeries(): Series = Series(
    anime_id,
    anime_name,
    anime_type,
    anime_status,
    "",
    null,
    anime_release_year,
    null,
    anime_rating,
    null,
    null,
    null,
    null,
    null,
    null,
    null,
    null,
    null,
    null,
    null,
    null,
    null,
    null,
    null,
    anime_cover_image_url,
    null,
    null,
    null,
    emptyList(),
    null,
    null,
    null,
    null,
    null,
    null,
    null,
    null,
    "",
    emptyList(),
    null,
    false,
    null,
    null,
    emptyList(),
    null,
    null,
    null,
    null,
    emptyList()
)
