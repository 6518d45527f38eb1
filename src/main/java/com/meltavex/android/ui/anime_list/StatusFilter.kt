/*
 * Select filter for anime airing status; toUriPart returns the paired English status string.
 */
package com.meltavex.android.ui.anime_list

class StatusFilter : UriPartFilter(
    "anime_status",
    arrayOf(
        Pair("مستمرة", "Currently Airing"),
        Pair("مكتمل", "Finished Airing"),
        Pair("لم يتم بثه بعد", "Not Yet Aired")
    )
)
