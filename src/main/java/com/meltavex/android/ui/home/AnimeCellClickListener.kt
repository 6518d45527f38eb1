package com.meltavex.android.ui.home

import android.view.View

/**
 *
 * Runs [HomeFragment.WeekSchedule.AnimeCell.handleClick] on click.
 *
 * @param flag flag passed to [HomeFragment.WeekSchedule.AnimeCell.handleClick].
 */
class AnimeCellClickListener(
    val flag: Boolean,
    val cell: HomeFragment.WeekSchedule.AnimeCell
) : View.OnClickListener {

    override fun onClick(v: View?) {
        cell.handleClick(flag).run { Unit }
    }

}
