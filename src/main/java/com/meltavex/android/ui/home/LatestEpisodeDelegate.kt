/*
 * Forwards two kinds of tap from a latest-episode cell to the home fragment: one on the anime
 * itself and one on its episode.
 */
package com.meltavex.android.ui.home

import com.meltavex.android.model.epoxy.AnimeLatestEpisode
import com.meltavex.android.widget.epoxy.LatestEpisodeHorizontalListCell

/**
 *
 * For [LatestEpisodeHorizontalListCell.LatestEpisodeHorizontalListCellDelegate].
 */
class LatestEpisodeDelegate(private val fragment: HomeFragment) :
    LatestEpisodeHorizontalListCell.LatestEpisodeHorizontalListCellDelegate {

    /**
     * Opens the anime's details page.
     */
    override fun didPressAnime(anime: AnimeLatestEpisode) = fragment.openAnimeDetails(anime)

    /**
     * Opens the episode itself rather than the series.
     */
    override fun didPressEpisode(anime: AnimeLatestEpisode) = fragment.openEpisode(anime)

}
