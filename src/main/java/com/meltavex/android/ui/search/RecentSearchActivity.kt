package com.meltavex.android.ui.search

import com.meltavex.android.ui.base.activity.NavigationActivityWithoutToolbar

/**
 * Recent searches and trending hashtags, opened from the search bar of the main screen.
 */
class RecentSearchActivity : NavigationActivityWithoutToolbar<RecentSearchFragment>() {
    override fun body() = RecentSearchFragment()
}
