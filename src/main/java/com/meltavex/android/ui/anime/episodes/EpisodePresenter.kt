/*
 * Filters and sorts an episode list using two bit-flag ints, one for the watched and filler
 * filters and one for the sort direction, both backed by a single stored preference flag. Each
 * setter rewrites one bit group, keeps the others, then saves. applyEpisodeFilters reads the
 * current flags on the default dispatcher and returns a new list. Filters are saved only when the
 * keep-filtered preference is on, while the sort order is always saved.
 */
package com.meltavex.android.ui.anime.episodes

import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.EpisodeListItem
import com.meltavex.android.model.isFiller
import com.meltavex.android.util.series.isWatched
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

class EpisodePresenter {

    private val preference: PreferenceHelper = Injekt.get()

    private companion object {
        // SHOW_ALL and SORT_DESC are both zero, so a cleared group means no filter or descending
        // order.
        const val SHOW_ALL = 0x00000000
        const val SORT_DESC = 0x00000000
        const val SHOW_UNWATCHED = 0x00000002
        const val SHOW_WATCHED = 0x00000004
        const val WATCHED_MASK = 0x00000006
        const val SHOW_FILLER = 0x00000020
        const val SHOW_UNFILLER = 0x00000040
        const val FILLER_MASK = 0x00000060
        const val SORT_ASC = 0x00000001
        const val SORT_MASK = 0x00000001
    }

    /**
     * Filters restart at SHOW_ALL unless the keep preference is on, but the sort order below is
     * always read from the preference.
     */
    private var episodes_flags = if (preference.keepEpisodesFilteredStatus()) preference.episodeFlag().get() else SHOW_ALL
    private var episodes_flags_order = preference.episodeFlag().get()

    private fun saveEpisodeFilterStatusIfNeeded() {
        if (preference.keepEpisodesFilteredStatus()) {
            // Combines the filter bits from episodes_flags with the sort bit from
            // episodes_flags_order. For example, flags 0x22 and order 0x01 give 0x23, so saving
            // filters never overwrites the saved sort direction.
            episodes_flags_order = (episodes_flags and SORT_MASK.inv()) or (episodes_flags_order and SORT_MASK)
            preference.episodeFlag().set(episodes_flags_order)
        }
    }

    private fun sortDescending(): Boolean {
        return episodes_flags_order and SORT_MASK == SORT_DESC
    }

    suspend fun applyEpisodeFilters(episodes: List<EpisodeListItem>): List<EpisodeListItem>
        = withContext(Dispatchers.Default) {
            var episodesFiltered: List<EpisodeListItem> = episodes

            // The watched filter runs on the full list and the filler filter runs on its result,
            // so flags 0x22 keep only unwatched filler episodes. A group with both bits set
            // matches neither check and filters nothing.
            if (onlyUnwatched()) episodesFiltered = episodes.filterNot { isWatched(it) }.toMutableList()
            else if (onlyWatched()) episodesFiltered = episodes.filter { isWatched(it) }.toMutableList()

            if (onlyUnfiller()) episodesFiltered = episodesFiltered.filterNot { it.isFiller() }.toMutableList()
            else if (onlyFiller()) episodesFiltered = episodesFiltered.filter { it.isFiller() }.toMutableList()

            return@withContext if (sortDescending())
                episodesFiltered.sortedByDescending { it.episode_number }
            else
                episodesFiltered.sortedBy { it.episode_number }
        }

    fun onlyFiller(): Boolean {
        return episodes_flags and FILLER_MASK == SHOW_FILLER
    }

    fun onlyUnfiller(): Boolean {
        return episodes_flags and FILLER_MASK == SHOW_UNFILLER
    }

    fun onlyUnwatched(): Boolean {
        return episodes_flags and WATCHED_MASK == SHOW_UNWATCHED
    }

    fun onlyWatched(): Boolean {
        return episodes_flags and WATCHED_MASK == SHOW_WATCHED
    }

    fun removeFilters() {
        episodes_flags = episodes_flags and WATCHED_MASK.inv() or (SHOW_ALL and WATCHED_MASK)
        episodes_flags = episodes_flags and FILLER_MASK.inv() or (SHOW_ALL and FILLER_MASK)

        saveEpisodeFilterStatusIfNeeded()
    }

    /**
     * Flips only bit 0 and saves the result whether or not the keep preference is on.
     */
    fun revertSortOrder() {
        episodes_flags_order = episodes_flags_order and SORT_MASK.inv() or
            ((if (episodes_flags_order and SORT_MASK == 0) SORT_ASC else SORT_DESC)
                and SORT_MASK)

        preference.episodeFlag().set(episodes_flags_order)
    }

    fun setFillerFilter(onlyFiller: Boolean) {
        // Masking replaces the whole filler group, so passing false also clears an only-unfiller
        // choice. For example, flags 0x42 with true become 0x22.
        episodes_flags = (if (onlyFiller) SHOW_FILLER else SHOW_ALL) and FILLER_MASK or
                (episodes_flags and FILLER_MASK.inv())

        saveEpisodeFilterStatusIfNeeded()
    }

    fun setUnfillerFilter(onlyUnfiller: Boolean) {
        episodes_flags = (if (onlyUnfiller) SHOW_UNFILLER else SHOW_ALL) and FILLER_MASK or
                (episodes_flags and FILLER_MASK.inv())

        saveEpisodeFilterStatusIfNeeded()
    }

    fun setUnwatchedFilter(onlyUnwatched: Boolean) {
        episodes_flags = (if (onlyUnwatched) SHOW_UNWATCHED else SHOW_ALL) and WATCHED_MASK or
                (episodes_flags and WATCHED_MASK.inv())

        saveEpisodeFilterStatusIfNeeded()
    }

    fun setWatchedFilter(onlyWatched: Boolean) {
        episodes_flags = (if (onlyWatched) SHOW_WATCHED else SHOW_ALL) and WATCHED_MASK or
                (episodes_flags and WATCHED_MASK.inv())

        saveEpisodeFilterStatusIfNeeded()
    }
}
