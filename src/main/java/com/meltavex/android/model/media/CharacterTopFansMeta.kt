package com.meltavex.android.model.media

/**
 * Parse json paging meta for character lists
 */
data class CharacterTopFansMeta(
    val page_number: Int,
    val records_per_page: Int,
    val count: Int
)
