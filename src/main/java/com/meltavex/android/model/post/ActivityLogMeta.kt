/*
 * Paging and ordering details for a feed page, with every value, including the count, kept as a
 * string.
 */
package com.meltavex.android.model.post

data class ActivityLogMeta(
    val page_number: String,
    val records_per_page: String,
    val order_by: String,
    val count: String
)
