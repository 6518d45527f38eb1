package com.meltavex.android.model.media

/**
 * Parse json response for character details response
 */
data class CharacterDetailsResponse(
    val data: CharacterDetailsResult
)
