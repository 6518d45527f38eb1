package com.meltavex.android.model.post

/**
 * The choice the logged-in user voted for in one poll.
 */
data class UserPollResult(
    val poll_id: String,
    val choice_id: String
)
