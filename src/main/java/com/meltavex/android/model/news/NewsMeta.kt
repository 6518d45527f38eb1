/*
 * Serializable paging metadata; no property has a default value, so every key must be present when
 * decoding.
 */
package com.meltavex.android.model.news

import kotlinx.serialization.Serializable

@Serializable
data class NewsMeta(
    val tag_type: String,
    val page_number: Int,
    val records_per_page: Int,
    val order_by: String,
    val count: Int
)
