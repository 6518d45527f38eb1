/*
 * Manga release year filter whose year pairs are supplied by the caller.
 */
package com.meltavex.android.ui.anime_list

class MangaYearFilter(years: List<Pair<String, String>>) : UriPartFilter(
        "manga_release_year",
        years.toTypedArray()
)
