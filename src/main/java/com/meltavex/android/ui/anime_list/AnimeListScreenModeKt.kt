/*
 * Sorts AnimeListScreenMode values into groups with when expressions that return true for the
 * listed constants and false otherwise, so a newly added constant counts as false until it is
 * listed here.
 */
package com.meltavex.android.ui.anime_list

/**
 * True only for the six ANIME_MY_ modes; the ANIME_USER_ modes return false.
 */
fun AnimeListScreenMode.isFromMyAnimeList(): Boolean {
    return when (this) {
        AnimeListScreenMode.ANIME_MY_FAV,
        AnimeListScreenMode.ANIME_MY_COMPLETED,
        AnimeListScreenMode.ANIME_MY_WATCHING,
        AnimeListScreenMode.ANIME_MY_PLAN_TO_WATCH,
        AnimeListScreenMode.ANIME_MY_ON_HOLD,
        AnimeListScreenMode.ANIME_MY_DROPPED -> true
        else -> false
    }
}

/**
 * True only for the six MANGA_MY_ modes.
 */
fun AnimeListScreenMode.isFromMyMangaList(): Boolean {
    return when (this) {
        AnimeListScreenMode.MANGA_MY_FAV,
        AnimeListScreenMode.MANGA_MY_COMPLETED,
        AnimeListScreenMode.MANGA_MY_READING,
        AnimeListScreenMode.MANGA_MY_PLAN_TO_READ,
        AnimeListScreenMode.MANGA_MY_ON_HOLD,
        AnimeListScreenMode.MANGA_MY_DROPPED-> true
        else -> false
    }
}

/**
 * True for every MANGA_ constant plus HOME_MORE_MANGAS; anime, seasonal and HOME_MORE_ANIMES modes
 * return false.
 */
fun AnimeListScreenMode.isMangaMode(): Boolean {
    return when (this) {
        AnimeListScreenMode.MANGA_SEARCH,
        AnimeListScreenMode.MANGA_USER_FAV,
        AnimeListScreenMode.MANGA_USER_COMPLETED,
        AnimeListScreenMode.MANGA_USER_READING,
        AnimeListScreenMode.MANGA_USER_PLAN_TO_READ,
        AnimeListScreenMode.MANGA_USER_ON_HOLD,
        AnimeListScreenMode.MANGA_USER_DROPPED,
        AnimeListScreenMode.MANGA_MY_FAV,
        AnimeListScreenMode.MANGA_MY_COMPLETED,
        AnimeListScreenMode.MANGA_MY_READING,
        AnimeListScreenMode.MANGA_MY_PLAN_TO_READ,
        AnimeListScreenMode.MANGA_MY_ON_HOLD,
        AnimeListScreenMode.MANGA_MY_DROPPED,
        AnimeListScreenMode.HOME_MORE_MANGAS -> true
        else -> false
    }
}
