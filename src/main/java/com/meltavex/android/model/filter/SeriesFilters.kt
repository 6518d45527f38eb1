package com.meltavex.android.model.filter

import com.meltavex.android.model.container.Data

/**
 * What the filters endpoint sends: the genres, release years and studios the anime and manga
 * searches offer, and the seasons around now. MainActivity stores each list the server sent.
 */
data class SeriesFilters(
    val anime_genres: Data<List<Genre>> = Data(),
    val anime_release_years: Data<List<Year>> = Data(),
    val anime_studio_ids: Data<List<Studio>> = Data(),
    val seasons: SeasonInfo? = null,
    val manga_genres: Data<List<Genre>> = Data(),
    val manga_release_years: Data<List<Year>> = Data()
)
