package com.meltavex.android.model.media

/**
 * Parse json response for character top fans response
 */
data class CharacterTopFansResponse(
    val data: CharacterTopFansResult
)
