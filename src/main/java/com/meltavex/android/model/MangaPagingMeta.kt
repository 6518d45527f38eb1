package com.meltavex.android.model

/**
 * Groups page number, page size, ordering and a count for one page.
 */
data class MangaPagingMeta(
    val page_number: Int,
    val records_per_page : Int,
    val order_by: String,
    val count: Int
)
