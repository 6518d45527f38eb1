/*
 * Holds paging values for a comment list: page number, records per page, an ordering string and a
 * count.
 */
package com.meltavex.android.model.post

data class CommentMeta(
    val page_number: Int,
    val records_per_page: Int,
    val order_by: String,
    val count: Int
)
