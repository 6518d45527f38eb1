/*
 * Holds paging, scope and ordering fields that accompany a contributor list.
 */
package com.meltavex.android.model.media

data class TopContributorMeta(
    val page_number: Int,
    val records_per_page: Int,
    val scope: String,
    val order_by: String,
    val count: Int,
)
