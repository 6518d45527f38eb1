package com.meltavex.android.model

import kotlinx.serialization.Serializable

/**
 * One page of the user's watch list; the entries sit in data.data.
 */
@Serializable
data class WatchedListResponse(
    val data: WatchedListData
)

@Serializable
data class WatchedListData(
    val data: List<WatchedList>
)
