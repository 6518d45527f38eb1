/*
 * Paging details for a notification list: page number, page size, sort order and count.
 */
package com.meltavex.android.model

data class NotificationMeta(
    val page_number: Int,
    val records_per_page: Int,
    val order_by: String,
    val count: Int,
)
