/*
 * Wraps a PostFlagResult in data, so its flag list sits two levels deep.
 */
package com.meltavex.android.model.review

data class PostFlagResponse(val data: PostFlagResult)
