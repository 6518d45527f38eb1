/*
 * Holds one parsed character quote with its anime and vote count.
 */
package com.meltavex.android.model.media

data class CharacterQuote(
    val quote_id: Long,
    val quote: String,
    val source: String,
    val anime_id: Long,
    val quote_vote_count: String,
    val anime_name: String
)
