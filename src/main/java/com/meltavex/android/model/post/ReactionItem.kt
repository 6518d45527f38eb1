/*
 * One reaction, tied to its user in ReactionContainer.users by user_id.
 */
package com.meltavex.android.model.post

data class ReactionItem(
    val user_id: Long,
    val reaction: String
)
