/*
 * Holds paging details for an event list, shaped like HashTagTrendingMeta but kept separate.
 */
package com.meltavex.android.model

data class MeltavexEventsMeta(
    val page_number: Int,
    val records_per_page: Int,
    val order_by: String,
    val count: Int
)
