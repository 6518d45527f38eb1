/*
 * Builds the anime or manga search filters from year, studio and genre lists stored in
 * PreferenceHelper and keeps one built set in animeFilters. Callers reach each filter in that set
 * by its type through the accessors at the end. appliedFilters is a separate slot that only
 * setFilter replaces.
 */
package com.meltavex.android.ui.anime_list

import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.filter.FilterList

class SearchFilterUtil(
    val forAnime: Boolean,
    val preference: PreferenceHelper
) {
    /**
     * Built once at construction. Both the anime and manga accessors read this list, so each
     * filter's state lives in this one instance.
     */
    var animeFilters = if (forAnime) animeFilterList else getMangaFilterList()
    var appliedFilters = FilterList()

    fun setFilter(sourceFilters: FilterList) {
        appliedFilters= sourceFilters
    }

    /**
     * Recomputed on every read, so each access creates new filter objects with fresh state. Year
     * Tags keep an id equal to their name, while studio and genre Tags take the stored id.
     */
    val animeFilterList: FilterList get() {
        val years = mutableListOf<Tag>()
        val appYears = preference.appYears().get()
        val studios = mutableListOf<Tag>()
        val appStudios = preference.appStudio().get()
        val genres = mutableListOf<Tag>()
        val appGenres = preference.appGenres().get()
        appYears.forEach { appYear ->
            years.add(
                Tag(
                    appYear.name
                )
            )
        }
        appStudios.forEach { appStudio ->
            studios.add(
                Tag(
                    appStudio.name, appStudio.id
                )
            )
        }
        appGenres.forEach { appGenre ->
            genres.add(
                Tag(
                    appGenre.name, appGenre.id
                )
            )
        }
        // The age rating options are fixed, and only the last one has an id that differs from its
        // label: All.
        return FilterList(
                    StatusFilter(),
                    TypeFilter(),
                    SeasonFilter(),
                    AgeRatingFilter(
                        listOf(
                            Tag("13+"),
                            Tag("17+"),
                            Tag("للجميع", "All")
                        )
                    ),
                    YearFilter(years),
            StudioFilter(studios),
            GenreFilter(genres)
        )
    }

    fun getMangaFilterList(): FilterList {
        // Manga years are label/value pairs with both sides set to the year name, not Tags.
        val years = mutableListOf<Pair<String, String>>()
        val genres = mutableListOf<Tag>()
        val appYears = preference.mangaYears().get()
        val appGenres = preference.mangaGenres().get()
        appYears.forEach { appYear ->
            years.add(
                Pair(
                    appYear.name, appYear.name
                )
            )
        }
        appGenres.forEach { appGenre ->
            genres.add(
                Tag(
                    appGenre.name, appGenre.id
                )
            )
        }
        return FilterList(
            MangaStatusFilter(),
            MangaTypeFilter(),
            MangaYearFilter(years),
            MangaGenreFilter(genres)
        )
    }


    /**
     * Each accessor returns the first filter of its type in animeFilters. It throws
     * NoSuchElementException if there is none, for example animeGenreFilter when forAnime is
     * false.
     */
    val animeAgeRatingFilter get() = animeFilters.filterIsInstance<AgeRatingFilter>().first()
    val animeGenreFilter get() = animeFilters.filterIsInstance<GenreFilter>().first()
    val animeSeasonFilter get() = animeFilters.filterIsInstance<SeasonFilter>().first()
    val animeStatusFilter get() = animeFilters.filterIsInstance<StatusFilter>().first()
    val animeStudioFilter get() = animeFilters.filterIsInstance<StudioFilter>().first()
    val animeTypeFilter get() = animeFilters.filterIsInstance<TypeFilter>().first()
    val animeYearFilter get() = animeFilters.filterIsInstance<YearFilter>().first()

    /**
     * These also read animeFilters, which holds the manga list when forAnime is false.
     */
    val mangaStatusFilter get() = animeFilters.filterIsInstance<MangaStatusFilter>().first()
    val mangaGenreFilter get() = animeFilters.filterIsInstance<MangaGenreFilter>().first()
    val mangaTypeFilter get() = animeFilters.filterIsInstance<MangaTypeFilter>().first()
    val mangaYearFilter get() = animeFilters.filterIsInstance<MangaYearFilter>().first()
}
