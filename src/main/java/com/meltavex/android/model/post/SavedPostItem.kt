/*
 * Pairs a post id with a user id, both non-null Long values.
 */
package com.meltavex.android.model.post

data class SavedPostItem(
    val post_id: Long,
    val user_id: Long
)
