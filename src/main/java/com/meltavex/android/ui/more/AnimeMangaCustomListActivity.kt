/*
 * Hosts an AnimeMangaCustomListFragment without a toolbar and passes the launching intent's extras
 * on as its arguments.
 */
package com.meltavex.android.ui.more

import com.meltavex.android.ui.base.activity.NavigationActivityWithoutToolbar

class AnimeMangaCustomListActivity : NavigationActivityWithoutToolbar<AnimeMangaCustomListFragment>() {
    override fun body(): AnimeMangaCustomListFragment {
        return AnimeMangaCustomListFragment().apply {
            arguments = intent.extras
        }
    }
}
