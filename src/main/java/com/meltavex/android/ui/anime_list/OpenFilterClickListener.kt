/*
 * A click handler that passes the SearchFilterUtil and fragment to AnimeListFragment.openFilters.
 */
package com.meltavex.android.ui.anime_list

import android.view.View

class OpenFilterClickListener(
    private val util: SearchFilterUtil,
    private val fragment: AnimeListFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        AnimeListFragment.openFilters(util, fragment)
    }
}
