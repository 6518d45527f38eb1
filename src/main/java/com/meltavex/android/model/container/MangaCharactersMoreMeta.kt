/*
 * Paging figures with the same shape as GroupCharactersMoreMeta, declared as a distinct type.
 */
package com.meltavex.android.model.container

data class MangaCharactersMoreMeta(
    val page_number: Int,
    val records_per_page: Int,
    val count: Int
)
