/*
 * Bundles custom list items with their metadata and images, plus optional user likes that default
 * to null.
 */
package com.meltavex.android.model

import kotlinx.serialization.Serializable

@Serializable
data class CustomListResult(
    val meta: CustomListMeta,
    val data: List<CustomListItem>,
    val CustomListImages: List<CustomListImage>,
    val userLikes: List<CustomListUserLike>? = null
)
