/*
 * Lists six places the details screen can be opened from: three for anime and three for manga.
 */
package com.meltavex.android.ui.recommend.details

enum class RecommendationDetailsScreenMode {
    FROM_ANIME_LIST_RECOMMENDATION,
    FROM_ANIME_DETAILS,
    FROM_MORE_ANIME_DETAILS,
    FROM_MANGA_LIST_RECOMMENDATION,
    FROM_MANGA_DETAILS,
    FROM_MORE_MANGA_DETAILS
}
