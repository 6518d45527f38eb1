/*
 * Holds serializable paging, ordering and count metadata for a custom list.
 */
package com.meltavex.android.model

import kotlinx.serialization.Serializable

@Serializable
data class CustomListMeta(
    val page_number: Int,
    val records_per_page: Int,
    val order_by: String,
    val count: Int,
    val type: String,
)
