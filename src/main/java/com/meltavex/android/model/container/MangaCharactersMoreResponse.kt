/*
 * Wraps a MangaCharactersMoreContainer as its one non-null data field.
 */
package com.meltavex.android.model.container

data class MangaCharactersMoreResponse(
    val data: MangaCharactersMoreContainer
)
