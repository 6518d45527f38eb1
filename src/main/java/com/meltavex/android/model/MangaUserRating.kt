/*
 * Links a user id to a manga id, with the rating kept as text.
 */
package com.meltavex.android.model

data class MangaUserRating(
    val id: Long,
    val user_id: Long,
    val manga_id: Long,
    val manga_rating: String
)
