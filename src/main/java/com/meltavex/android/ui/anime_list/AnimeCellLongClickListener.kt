/*
 * Forwards a long press on an anime cell to AnimeCell.showActionMenu and returns true to consume
 * it.
 */
package com.meltavex.android.ui.anime_list

import android.view.View

class AnimeCellLongClickListener(
    private val cell: AnimeListFragment.AnimeCell
) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        AnimeListFragment.AnimeCell.showActionMenu(cell)
        return true
    }
}
