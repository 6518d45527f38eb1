/*
 * Pairs a comment id and a user id with that user's reaction string.
 */
package com.meltavex.android.model.post

data class CommentReaction(
    val comment_id: Long,
    val user_id: Long,
    val reaction: String
)
