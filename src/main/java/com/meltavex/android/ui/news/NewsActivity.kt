package com.meltavex.android.ui.news

import com.meltavex.android.R
import com.meltavex.android.ui.base.activity.NavigationActivity

/**
 * The news list, opened from the more button under the home screen's news.
 */
class NewsActivity : NavigationActivity<NewsFragment>() {
    override fun getTitleString(): String = getString(R.string.news)

    override fun body() = NewsFragment()
}
