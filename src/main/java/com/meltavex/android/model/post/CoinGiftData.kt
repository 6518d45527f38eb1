/*
 * Records one coin gift: its id, coin count, comment id, and an optional send time.
 */
package com.meltavex.android.model.post

data class CoinGiftData (
    val id: Long,
    val coins_gifted: Int,
    val comment_id: Long,
    val sent_at: String?,
)
