/*
 * A click listener whose role is chosen by flag. With 0 it handles a home HeaderCell's "more"
 * button and opens the screen for that header's action. Any other value makes it a
 * ColorPickerAdapter item click that reports the tapped color. first and second are untyped and
 * are cast only when a click arrives, so the constructor arguments must match the flag.
 */
package com.meltavex.android.ui.home

import android.content.Intent
import android.view.View
import com.meltavex.android.ui.anime_list.AnimeListActivity
import com.meltavex.android.ui.anime_list.AnimeListScreenMode
import com.meltavex.android.ui.character.CharacterListActivity
import com.meltavex.android.ui.post.create.edit.ColorPickerAdapter
import com.meltavex.android.ui.schedule.ScheduleActivity
import com.meltavex.android.ui.season.SeasonsActivity
import com.meltavex.android.widget.epoxy.HeaderCell

/**
 * For [android.view.View.OnClickListener].
 *
 * @param flag 0 to handle click for [HeaderCell].
 * Otherwise, for [android.view.View.OnClickListener] of [ColorPickerAdapter].
 */
class HomeFragmentClickListener(
    val flag: Int,
    val first: Any,
    val second: Any
) : View.OnClickListener {

    /**
     * The clicked view is ignored; everything comes from first and second.
     */
    override fun onClick(view: View?) {
        // Only 0 selects the header path; every other value goes to the color picker.
        when (flag) {
            // first must be the HeaderCell and second the HomeFragment that hosts it.
            0 -> (first as HeaderCell).handleHeaderCell(second as HomeFragment)
            else -> (first as ColorPickerAdapter).onColorPickerClickListener?.onColorPickerClickListener(
                (first.colorPickerColors[(second as ColorPickerAdapter.ViewHolder).bindingAdapterPosition] as Number).toInt()
            )
        }
    }

    /**
     * Opens the screen for the more action of this [HeaderCell].
     */
    private fun HeaderCell.handleHeaderCell(fragment: HomeFragment) = headerItem?.let {
        // Turns the action into a deferred callback. Actions not listed return null, so the click
        // does nothing.
        fun HeaderMoreAction.getWithCallback(): (() -> Unit)? = when (this) {
            // Opens the schedule screen with no extras.
            HeaderMoreAction.OpenScheduleSection -> { { fragment.startActivity(Intent(fragment.requireActivity(), ScheduleActivity::class.java)) } }
            // The three anime-style sections share one opener, and a null moreLink becomes an
            // empty string.
            HeaderMoreAction.OpenAnimeSection -> { { fragment.openListAnimeActivity(it.title, it.moreLink.orEmpty()) } }
            HeaderMoreAction.OpenAnimeLatestEpisodeSection -> { { fragment.openListAnimeActivity(it.title, it.moreLink.orEmpty()) } }
            HeaderMoreAction.OpenUpcomingAnimeSection -> { { fragment.openListAnimeActivity(it.title, it.moreLink.orEmpty()) } }
            // The manga section uses the anime list screen in HOME_MORE_MANGAS mode.
            HeaderMoreAction.OpenMangaSection -> { {
                fragment.startActivity(
                    AnimeListActivity.newIntent(
                        fragment.requireContext(),
                        it.title,
                        it.moreLink.orEmpty(),
                        AnimeListScreenMode.HOME_MORE_MANGAS
                    )
                )
            } }
            // The character list reads the mode, url and title extras.
            HeaderMoreAction.OpenCharacterSection -> { {
                fragment.startActivity(Intent(fragment.requireContext(), CharacterListActivity::class.java).apply {
                    putExtra("mode", "HOME_MORE_CHARACTERS")
                    // Unlike the other branches, moreLink is passed as it is and may be null.
                    putExtra("url", it.moreLink)
                    putExtra("title", it.title)
                })
            } }
            // Opens the seasons screen with no extras.
            HeaderMoreAction.OpenSeasonSection -> { { fragment.startActivity(Intent(fragment.requireActivity(), SeasonsActivity::class.java)) } }
            else -> null
        }

        // Nothing runs when the header has no headerItem, because the let is skipped.
        it.action.getWithCallback()?.invoke()
    }

}
