/*
 * Hosts the recommendation settings fragment, handing it the launching intent's extras as
 * arguments and giving the screen a fixed title.
 */
package com.meltavex.android.ui.setting

import com.meltavex.android.ui.base.activity.NavigationActivity

class RecommendationSettingsActivity : NavigationActivity<RecommendationSettingsFragment>() {
    override fun body(): RecommendationSettingsFragment {
        val fragment = RecommendationSettingsFragment()
        fragment.arguments = intent.extras
        return fragment
    }

    override fun getTitleString(): String {
        return "الاقتراحات"
    }
}
