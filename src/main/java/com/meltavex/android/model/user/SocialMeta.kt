/*
 * Paging details: page number, records per page, a sort key and a count.
 */
package com.meltavex.android.model.user

data class SocialMeta(
    val page_number: Int,
    val records_per_page: Int,
    val order_by: String,
    val count: Int
)
