/*
 * Immutable record tying an author's id, name and two image strings to manga_id.
 */
package com.meltavex.android.model

data class MangaAuthor(
    val manga_id: Long,
    val id: Long,
    val name: String,
    val image: String,
    val author_image_url: String
)
