/*
 * Paging data for a review list: page, page size, ordering and count.
 */
package com.meltavex.android.model.review

data class ReviewMeta(val page_number: Int, val records_per_page: Int, val order_by: String, val count: Int)
