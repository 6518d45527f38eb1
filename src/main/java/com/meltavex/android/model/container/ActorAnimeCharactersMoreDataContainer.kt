/*
 * Holds a list of AnimeCharacter values in a single non-null field named anime_character.
 */
package com.meltavex.android.model.container

import com.meltavex.android.model.media.AnimeCharacter

data class ActorAnimeCharactersMoreDataContainer(
    val anime_character: List<AnimeCharacter>
)
