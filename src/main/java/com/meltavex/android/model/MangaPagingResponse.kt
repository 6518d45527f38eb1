package com.meltavex.android.model

/**
 * Wraps a MangaPagingResult under a single data field.
 */
data class MangaPagingResponse(
    val data: MangaPagingResult
)
