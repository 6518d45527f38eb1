/*
 * Pairs a page of Character values with its paging metadata.
 */
package com.meltavex.android.model.container

import com.meltavex.android.model.media.Character

data class MangaCharactersMoreContainer(
    val meta: MangaCharactersMoreMeta,
    val data: List<Character>
)
