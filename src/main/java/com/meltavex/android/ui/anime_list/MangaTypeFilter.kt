package com.meltavex.android.ui.anime_list

/**
 * Manga type filter under the manga_type key, offering six fixed pairs of Arabic and English
 * names, from manga to manhua.
 */
class MangaTypeFilter : UriPartFilter(
    "manga_type",
    arrayOf(
        Pair("مانجا", "Manga"),
        Pair("ون شوت", "One-shot"),
        Pair("رواية خفيفة", "Light Novel"),
        Pair("رواية", "Novel"),
        Pair("مانهوا", "Manhwa"),
        Pair("مانهوا (صيني)", "Manhua")
    )
)
