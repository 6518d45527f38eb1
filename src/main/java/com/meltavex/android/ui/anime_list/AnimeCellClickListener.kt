/*
 * Forwards a click on an anime cell to AnimeCell.toggleCheck, passing the selected flag fixed when
 * this listener was built.
 */
package com.meltavex.android.ui.anime_list

import android.view.View

class AnimeCellClickListener(
    private val selected: Boolean,
    private val cell: AnimeListFragment.AnimeCell
) : View.OnClickListener {
    override fun onClick(view: View?) {
        AnimeListFragment.AnimeCell.toggleCheck(selected, cell)
    }
}
