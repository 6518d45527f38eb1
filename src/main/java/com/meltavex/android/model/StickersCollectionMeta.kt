/*
 * Paging details sent with a list of sticker collections.
 */
package com.meltavex.android.model

data class StickersCollectionMeta(
        val page_number: Int,
        val records_per_page: Int,
        val order_by: String,
        val count: Int
)
