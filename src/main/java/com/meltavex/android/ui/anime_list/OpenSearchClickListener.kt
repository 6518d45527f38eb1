/*
 * A click handler that passes the SearchFilterUtil and fragment to AnimeListFragment.openSearch.
 */
package com.meltavex.android.ui.anime_list

import android.view.View

class OpenSearchClickListener(
    private val util: SearchFilterUtil,
    private val fragment: AnimeListFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        AnimeListFragment.openSearch(util, fragment)
    }
}
