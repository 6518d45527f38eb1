/*
 * Wraps a HashtagResult, which in turn wraps the hashtag list, under a data field.
 */
package com.meltavex.android.model.post

data class HashtagResponse(
    val data: HashtagResult
)
