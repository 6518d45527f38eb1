/*
 * String keys for catalogue lists and two integer recycler view types, held in the companion of an
 * annotation class so callers read them as CatalogueType.NAME. The annotation itself has no
 * members.
 */
package com.meltavex.android.annoations

annotation class CatalogueType
{
    companion object
    {
        // Recycler
        const val RECYCLER_CATALOGUE_AIRING        = 1
        const val RECYCLER_CATALOGUE_OTHER         = 2

        const val schedule                  = "schedule"
        const val animeList                 = "anime_list"
        const val characterList             = "character_list"
        const val characterFavList          = "character_fav_list"

        const val topAnimeMal               = "top_anime_mal"
        const val topCurrentlyAiringMal     = "top_currently_airing_mal"
        // ALL can name constants declared below it because const vals are compile-time constants
        // inlined where they are used, so declaration order in the companion does not leave
        // entries unset. It holds twelve keys. Keys such as watching, onHold, dropped,
        // topUpcoming, the Mal variants and the list keys are not in it, and a new key is not
        // added unless it is written here.
        val ALL = listOf(

            airing, latestEpisode, topSeries, topAiring, topTV, topMovie, filter, favorites, planToWatch, watched, watchedHistory, schedule
        )

        const val topSeries                 = "top_anime"
        const val topAiring                 = "top_currently_airing"
        const val topTV                     = "top_tv"
        const val topMovie                  = "top_movie"

        const val topUpcoming               = "top_upcoming"

        const val latestEpisode     = "latest_updated_episode_new"
        // Ongoing Series
        const val airing            = "currently_airing"

        // Filter
        const val  filter                   = "filter"
        // Catalogues
        const val  watching                 = "watching"
        const val  onHold                   = "on_hold"
        const val  watchedHistory           = "watched_history"
        const val  dropped                  = "dropped"
        const val  favorites                = "favorites"
        const val  planToWatch              = "plan_to_watch"
        const val  watched                  = "watched"

        const val topTvMal                  = "top_tv_mal"
        const val topMoviesMal              = "top_movie_mal"
    }
}
