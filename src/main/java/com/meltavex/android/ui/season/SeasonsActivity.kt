/*
 * Navigation screen whose body is a new SeasonsFragment and whose title comes from the season
 * title resource.
 */
package com.meltavex.android.ui.season

import com.meltavex.android.R
import com.meltavex.android.ui.base.activity.NavigationActivity

class SeasonsActivity : NavigationActivity<SeasonsFragment>() {
    override fun body(): SeasonsFragment = SeasonsFragment()

    override fun getTitleString(): String = getString(R.string.nav_season_title)
}
