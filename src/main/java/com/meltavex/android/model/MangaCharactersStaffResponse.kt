/*
 * Single-field envelope whose non-null data property holds an AnimeCharactersStaff value.
 */
package com.meltavex.android.model

import com.meltavex.android.model.media.AnimeCharactersStaff

data class MangaCharactersStaffResponse(
    val data: AnimeCharactersStaff
)
