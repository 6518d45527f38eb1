/*
 * Holds one genre's id and name as two plain strings.
 */
package com.meltavex.android.model

data class MangaGenre(
    val genre_id: String,
    val genre_name: String
)
