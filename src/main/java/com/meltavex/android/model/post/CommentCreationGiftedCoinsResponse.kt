/*
 * Wraps a CommentCreationGiftedCoins record under a single data field.
 */
package com.meltavex.android.model.post

data class CommentCreationGiftedCoinsResponse (
    val data: CommentCreationGiftedCoins
)
