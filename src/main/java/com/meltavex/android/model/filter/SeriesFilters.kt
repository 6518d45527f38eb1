package com.meltavex.android.model.filter

import com.meltavex.android.model.container.Data

/**
 * The search filters the server offers, as the filters endpoint sends them; each list is stored in
 * preferences only when it was sent.
 */
data class SeriesFilters(
    val anime_genres: Data<List<Genre>>,
    val anime_release_years: Data<List<Year>>,
    val anime_studio_ids: Data<List<Studio>>,
    val seasons: SeasonInfo?,
    val manga_genres: Data<List<Genre>>,
    val manga_release_years: Data<List<Year>>
)
