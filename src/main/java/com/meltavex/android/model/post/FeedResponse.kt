/*
 * Wraps the container that toFeedModelItems reads all its lists from.
 */
package com.meltavex.android.model.post

data class FeedResponse(
    val data: FeedContainer
)
