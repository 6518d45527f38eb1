/*
 * Paging details for a frame list: page number, records per page, sort key and count.
 */
package com.meltavex.android.model.user

data class AvatarFramesMeta(
    val page_number: Int,
    val records_per_page: Int,
    val order_by: String,
    val count: Int
)
