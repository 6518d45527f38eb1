/*
 * Paging details sent with a page of reactions.
 */
package com.meltavex.android.model.post

data class ReactionMeta(
        val page_number: Int,
        val records_per_page: Int,
        val order_by: String,
        val count: Int
)
