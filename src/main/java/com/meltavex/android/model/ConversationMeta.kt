/*
 * Paging details for a conversation list: position, page size, ordering and count.
 */
package com.meltavex.android.model

data class ConversationMeta(
    val page_number: Int,
    val records_per_page: Int,
    val order_by: String,
    val count: Int
)
