/*
 * Pairs a comment id with the number of coins gifted to it.
 */
package com.meltavex.android.model.post

data class CommentCreationGiftedCoins (
    val comment_id: Long,
    val coins_gifted: Int
)
