package com.meltavex.android.model.media

/**
 * Parse json response for character quotes
 */
data class CharacterQuotesResult(
    val data: List<CharacterQuote>,
    val meta: CharacterTopFansMeta
)
