/*
 * Wraps one SendCharacterGiftResult under a field named data.
 */
package com.meltavex.android.model.media

data class SendCharacterGiftResponse(
    val data: SendCharacterGiftResult
)
