/*
 * Forwards an anime tap from a horizontal list cell to the home fragment, which opens that anime's
 * details.
 */
package com.meltavex.android.ui.home

import com.meltavex.android.model.epoxy.Anime
import com.meltavex.android.widget.epoxy.AnimeHorizontalListCell

/**
 *
 * For [AnimeHorizontalListCell.AnimeListCellDelegate].
 */
class AnimeDelegate(private val fragment: HomeFragment) : AnimeHorizontalListCell.AnimeListCellDelegate {

    /**
     * Delegates directly to the fragment, so its detail screen handles the navigation.
     */
    override fun didPressAnime(anime: Anime) = fragment.openAnimeDetails(anime)

}
