/*
 * Select filter for anime season; toUriPart returns the paired English season name.
 */
package com.meltavex.android.ui.anime_list

class SeasonFilter : UriPartFilter(
    "anime_season",
    arrayOf(
        Pair("شتاء", "Winter"),
        Pair("ربيع", "Spring"),
        Pair("صيف", "Summer"),
        Pair("خريف", "Fall")
    )
)
