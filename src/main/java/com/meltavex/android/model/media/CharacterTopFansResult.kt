/*
 * Pairs a CharacterTopFansMeta block with a list of TopCharacterFan entries.
 */
package com.meltavex.android.model.media

data class CharacterTopFansResult (
    val meta :CharacterTopFansMeta,
    val data :List<TopCharacterFan>
)
