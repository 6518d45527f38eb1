/*
 * Outer wrapper whose single data field holds the event list and its paging details.
 */
package com.meltavex.android.model

data class MeltavexEventsResponse(
    val data: MeltavexEventsResult
)
