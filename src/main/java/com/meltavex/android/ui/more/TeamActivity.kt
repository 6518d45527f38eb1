package com.meltavex.android.ui.more

import com.meltavex.android.ui.base.activity.NavigationActivityWithoutToolbar

/**
 * Hosts TeamFragment in a navigation activity without a toolbar.
 */
class TeamActivity : NavigationActivityWithoutToolbar<TeamFragment>() {
    override fun body(): TeamFragment = TeamFragment()
}
