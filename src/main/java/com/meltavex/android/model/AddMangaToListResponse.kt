package com.meltavex.android.model

/**
 * Reply to adding a manga to a list, carrying a MangaWatchList in data.
 */
data class AddMangaToListResponse(
        val data: MangaWatchList
)
