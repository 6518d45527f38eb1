/*
 * Holds one related-manga entry; release year, relation type and order may be null.
 */
package com.meltavex.android.model

data class RelatedManga(
    val manga_id: Long,
    val manga_name: String,
    val manga_type: String,
    val manga_release_year: String?,
    val relation_type: String?,
    val related_manga_order: Int?,
    val manga_cover_image_url: String
)
