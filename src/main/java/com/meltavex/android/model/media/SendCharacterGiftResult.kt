/*
 * Holds integer coins and coins_gifted counts, plus points, which may be null.
 */
package com.meltavex.android.model.media

data class SendCharacterGiftResult(
    val coins: Int,
    val points: Int?,
    val coins_gifted: Int
)
