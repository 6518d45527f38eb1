/*
 * Forwards taps from the upcoming-anime cell to the home fragment. A tap on the item opens the
 * anime's details, and a tap on its trailer opens the trailer.
 */
package com.meltavex.android.ui.home

import android.view.View
import com.meltavex.android.model.epoxy.UpComingAnime
import com.meltavex.android.widget.epoxy.UpcomingAnimeHorizontalListCell

/**
 *
 * For [UpcomingAnimeHorizontalListCell.AnimeListCellDelegate].
 */
class UpcomingDelegate(private val fragment: HomeFragment) : UpcomingAnimeHorizontalListCell.AnimeListCellDelegate {

    /**
     * Opens the details for the upcoming anime.
     */
    override fun didPressAnime(upcomingAnime: UpComingAnime) = fragment.openAnimeDetails(upcomingAnime)

    /**
     * Passes the tapped view along with the anime so the fragment can use it when opening the
     * trailer.
     */
    override fun didPressTrailer(view: View, upcomingAnime: UpComingAnime) =
        fragment.openTrailer(view, upcomingAnime)

}
