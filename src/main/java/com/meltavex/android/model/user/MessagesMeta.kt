/*
 * Paging details for a message list: page number, page size, ordering and count.
 */
package com.meltavex.android.model.user

data class MessagesMeta(
    val page_number: Int,
    val records_per_page: Int,
    val order_by: String,
    val count: Int
)
