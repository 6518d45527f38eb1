/*
 * Parameter keys for series queries. Unlike the other holders here, it is a plain class rather
 * than an annotation, but its companion still allows SeriesRequestType.NAME access.
 */
package com.meltavex.android.annoations

class SeriesRequestType
{
    companion object
    {
        // Every value uses the anime_ prefix; the genre and studio keys end in _ids, and the years
        // key ends in _years.
        const val seriesGenres           = "anime_genre_ids"
        const val seriesStudio           = "anime_studio_ids"
        const val seriesYears            = "anime_release_years"
        const val seriesSeason           = "anime_season"
        const val seriesType             = "anime_type"
        const val seriesStatus           = "anime_status"
        const val seriesName             = "anime_name"
        const val seriesId               = "anime_id"
    }
}
