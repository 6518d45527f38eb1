/*
 * Holds a poll's identifiers, vote count and expiry as plain, non-parcelable values.
 */
package com.meltavex.android.model.post

data class PollData(
    val post_id: Long,
    val user_id: Long,
    val poll_id: String,
    val poll_len_selection: String,
    val poll_votes_count: String,
    val poll_expired_at: String
)
