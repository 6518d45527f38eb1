/*
 * Gathers a group with its animes, manga, characters and top fans; each list may be null.
 */
package com.meltavex.android.model

import com.meltavex.android.model.media.TopCharacterFan

data class GroupCharacterDetailsResult(
    val group: GroupDetails,
    val animes: List<GroupAnime>?,
    val manga: List<MangaPagingItem>?,
    val group_characters: List<GroupCharacter>?,
    val top_group_fans: List<TopCharacterFan>?
)
