/*
 * Select filter for anime type; toUriPart returns the paired value, such as TV or Movie.
 */
package com.meltavex.android.ui.anime_list

class TypeFilter : UriPartFilter(
    "anime_type",
    arrayOf(
        Pair("مسلسل","TV"),
        Pair("اونا","ONA"),
        Pair("اوفا","OVA"),
        Pair("فلم","Movie"),
        Pair("خاصة","Special"),
    )
)
