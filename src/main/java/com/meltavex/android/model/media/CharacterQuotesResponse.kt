package com.meltavex.android.model.media

/**
 * Parse json response for character quote response
 */
data class CharacterQuotesResponse(
    val data: CharacterQuotesResult
)
