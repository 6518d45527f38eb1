package com.meltavex.android.ui.stickers

import com.meltavex.android.ui.base.activity.NavigationActivityWithoutToolbar

/**
 * Activity without a toolbar that shows a StickersFragment; body() builds a new one on each call.
 */
class StickersActivity : NavigationActivityWithoutToolbar<StickersFragment>() {
    override fun body(): StickersFragment = StickersFragment()
}
