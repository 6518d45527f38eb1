/*
 * Forwards a long press on an anime cell to AnimeCell.showDetails, then returns true to mark the
 * long press as consumed.
 */
package com.meltavex.android.ui.anime_list

import android.view.View

class AnimeCellDetailsLongClickListener(
    private val cell: AnimeListFragment.AnimeCell
) : View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        AnimeListFragment.AnimeCell.showDetails(cell)
        return true
    }
}
