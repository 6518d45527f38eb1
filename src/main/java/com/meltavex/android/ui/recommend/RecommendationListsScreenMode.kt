package com.meltavex.android.ui.recommend

/**
 * What a recommendation list shows: everyone's (LIST), one title's (MORE_DETAILS), another user's
 * (USER) or the signed-in user's own (MY), for anime or manga. Passed by name as the "mode" argument.
 */
enum class RecommendationListsScreenMode {
    ANIME_LIST_RECOMMENDATION,
    MANGA_LIST_RECOMMENDATION,
    ANIME_MORE_DETAILS_RECOMMENDATION,
    MANGA_MORE_DETAILS_RECOMMENDATION,
    ANIME_USER_RECOMMENDATION,
    MANGA_USER_RECOMMENDATION,
    ANIME_MY_RECOMMENDATION,
    MANGA_MY_RECOMMENDATION,
}
