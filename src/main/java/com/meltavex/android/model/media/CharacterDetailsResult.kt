/*
 * Holds the parsed character details: the character, related lists that may each be null, and an
 * edit flag string.
 */
package com.meltavex.android.model.media

import com.meltavex.android.model.MangaPagingItem

/**
 * Parse json response for character details response
 */
data class CharacterDetailsResult(
    val character: Character,
    val character_alias: List<CharacterAlias>?,
    val character_group: List<CharacterGroup>?,
    val actors: List<Staff>?,
    val animes: List<Series>?,
    val manga: List<MangaPagingItem>?,
    val top_character_fans: List<TopCharacterFan>?,
    val character_quotes: List<CharacterQuote>?,
    val allow_edit: String?
) {
    /**
     * True only for exactly "Yes"; null or any other casing gives false.
     */
    fun isAllowEditEnabled() = allow_edit == "Yes"
}
