package com.meltavex.android.ui.anime_list

/**
 * Manga status filter under the manga_status key, with four fixed pairs of Arabic and English
 * status names.
 */
class MangaStatusFilter : UriPartFilter(
    "manga_status",
    arrayOf(
        Pair("مكتمل", "Finished"),
        Pair("مستمر", "Publishing"),
        Pair("متوقف", "On Hiatus"),
        Pair("ملغي", "Discontinued")
    )
)
