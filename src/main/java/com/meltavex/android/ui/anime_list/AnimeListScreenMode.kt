/*
 * Lists every context the list screen can show: home overflow lists, anime and manga search,
 * seasonal anime, and the USER_ and MY_ lists, each split by a status such as favourite, completed
 * or dropped.
 */
package com.meltavex.android.ui.anime_list

enum class AnimeListScreenMode {
    HOME_MORE_ANIMES,
    HOME_MORE_MANGAS,
    ANIME_SEARCH,
    MANGA_SEARCH,
    ANIME_SEASON_PREVIOUS,
    ANIME_SEASON_CURRENT,
    ANIME_SEASON_NEXT,
    ANIME_SEASON,
    MANGA_USER_FAV,
    MANGA_USER_COMPLETED,
    MANGA_USER_READING,
    MANGA_USER_PLAN_TO_READ,
    MANGA_USER_ON_HOLD,
    MANGA_USER_DROPPED,
    ANIME_USER_FAV,
    ANIME_USER_COMPLETED,
    ANIME_USER_WATCHING,
    ANIME_USER_PLAN_TO_WATCH,
    ANIME_USER_ON_HOLD,
    ANIME_USER_DROPPED,
    MANGA_MY_FAV,
    MANGA_MY_COMPLETED,
    MANGA_MY_READING,
    MANGA_MY_PLAN_TO_READ,
    MANGA_MY_ON_HOLD,
    MANGA_MY_DROPPED,
    ANIME_MY_FAV,
    ANIME_MY_COMPLETED,
    ANIME_MY_WATCHING,
    ANIME_MY_PLAN_TO_WATCH,
    ANIME_MY_ON_HOLD,
    ANIME_MY_DROPPED
}
